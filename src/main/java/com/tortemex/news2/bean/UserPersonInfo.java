package com.tortemex.news2.bean;

import java.io.Serializable;

public class UserPersonInfo implements Serializable {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private Data.Personal personal;

        public Data.Personal getPersonal() {
            return personal;
        }

        public static class Personal implements Serializable {
            private String birthday;
            private String education;
            private String gender;
            private String introduction;
            private String[] location;
            private String profession;

            public String getBirthday() {
                return birthday;
            }

            public String getEducation() {
                return education;
            }

            public String getGender() {
                return gender;
            }

            public String getIntroduction() {
                return introduction;
            }

            public String[] getLocation() {
                return location;
            }

            public String getProfession() {
                return profession;
            }
        }
    }
}
