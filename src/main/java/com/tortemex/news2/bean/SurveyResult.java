package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SurveyResult implements Serializable {
    private ResultArray resultArray;

    public ResultArray getResultArray() {
        return resultArray;
    }

    public static class ResultArray implements Serializable {
        private boolean choice;
        private ArrayList<SurveyItem> option;
        private ArrayList<String> userChoice = new ArrayList<String>();

        public void addChoice(String answer) {
            if (userChoice == null) {
                userChoice = new ArrayList<String>();
            }
            if (!userChoice.contains(answer)) {
                userChoice.add(answer);
            }
        }

        public void removeChoice(String answer) {
            if (userChoice != null) {
                userChoice.remove(answer);
            }
        }

        public void removeAllChoice() {
            if (userChoice != null) {
                userChoice.clear();
            }
        }

        public void resetResultArray() {
            removeAllChoice();
            choice = false;
        }

        public void setChoice(boolean choice) {
            this.choice = choice;
        }

        public ArrayList<SurveyItem> getOption() {
            return option;
        }

        public ArrayList<String> getUserChoice() {
            return userChoice;
        }
    }
}
