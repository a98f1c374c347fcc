/*
 * Turns a map of market data into three display rows, each a Stock whose title and HTML-coloured
 * strings are ready for the screen. Each index getter looks up its code in the map and uses
 * elements 0, 2 and 3 of the list. Element 3 decides the colour and is shown as a percent, element
 * 0 is shown as the index value, and element 2 is shown as the change. A missing or short list
 * yields "0.0" placeholders. Colours follow AppConfig.isNightMode when the getter runs.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AppConfig;

/**
 * 
 * 大盘指数对象
 *
 */
public class StockBean implements Serializable{
	
	private static final long serialVersionUID = 60875082059882715L;
	
	/**
	 * Starts empty, so every getter falls back to placeholders until setData is called; passing
	 * null to setData makes the getters throw.
	 */
	private HashMap<String, ArrayList<String>> data = new HashMap<String, ArrayList<String>>();

	/**
	 * 
	 * @return 大盘指数对象
	 */
	public HashMap<String, ArrayList<String>> getData() {
		return data;
	}
	/**
	 * 
	 * @param data 大盘指数对象
	 */
	public void setData(HashMap<String, ArrayList<String>> data) {
		this.data = data;
	}
	
	public Stock getSHzs(){//上证指数
		Stock gp = new Stock();
		ArrayList<String> shzs = getData().get("sh000001");
		gp.setTitle("上证指数");
		// The size must be at least 5, though only elements 0, 2 and 3 are read. Example:
		// ["3000","x","-12","-0.4","y"] gives 3000, -0.4% and -12, all green in day mode, because
		// "-0.4" contains a minus.
		if (null != shzs && shzs.size() > 4 ) {
			gp.setIndex(getColorString(shzs.get(3), shzs.get(0)));
			gp.setPrecent(getColorString(shzs.get(3) + "%"));
			gp.setOdds(getColorString(shzs.get(2)));
		}else {
			// "0.0" has no minus sign, so the placeholders use the positive colour.
			gp.setIndex(getColorString("0.0", "0.0"));
			gp.setPrecent(getColorString("0.0%"));
			gp.setOdds(getColorString("0.0"));
		}
		return gp;
	}
	
	public Stock getSZzs(){//深证成指
		Stock gp = new Stock();
		ArrayList<String> shzs = getData().get("sz399001");
		gp.setTitle("深证成指");
		if (null != shzs && shzs.size() > 4 ) {
			gp.setIndex(getColorString(shzs.get(3), shzs.get(0)));
			gp.setPrecent(getColorString(shzs.get(3) + "%"));
			gp.setOdds(getColorString(shzs.get(2)));
		}else {
			gp.setIndex(getColorString("0.0", "0.0"));
			gp.setPrecent(getColorString("0.0%"));
			gp.setOdds(getColorString("0.0"));
		}
		return gp;
	}
	
	public Stock getCYbz(){//创业板指
		Stock gp = new Stock();
		ArrayList<String> shzs = getData().get("sz399006");
		gp.setTitle("创业板指");
		if (null != shzs && shzs.size() > 4) {
			gp.setIndex(getColorString(shzs.get(3), shzs.get(0)));
			gp.setPrecent(getColorString(shzs.get(3) + "%"));
			gp.setOdds(getColorString(shzs.get(2)));
		}else {
			gp.setIndex(getColorString("0.0", "0.0"));
			gp.setPrecent(getColorString("0.0%"));
			gp.setOdds(getColorString("0.0"));
		}
		return gp;
	}
	
	/**
	 * The list order is fixed: Shanghai, Shenzhen, then ChiNext.
	 */
	public ArrayList<Stock> getStocks(){
		ArrayList<Stock> stocks = new ArrayList<Stock>();
		stocks.add(getSHzs());
		stocks.add(getSZzs());
		stocks.add(getCYbz());
		return stocks;
	}
	
	/**
	 * A "-" anywhere in the text selects the negative colour. The palette switches on
	 * AppConfig.isNightMode. A null argument throws NullPointerException.
	 */
	private String getColorString(String percent){
		String result = null;
		if (percent.contains("-")) {
			if (!AppConfig.isNightMode)
				result = "<font color=#20aa61>" + percent + "</font>";
			else result = "<font color=#218F55>" + percent +"</font>";
		}else {
			if (!AppConfig.isNightMode)
				result =  "<font color=#f54343>" + percent + "</font>";
			else result = "<font color=#CB3B3D>" + percent + "</font>";
		}
		return result;
	}
	
	/**
	 * The colour is chosen from the sign of odds, but only index is wrapped and shown, so a value
	 * takes the colour of its change.
	 */
	private String getColorString(String odds, String index){
		String result = null;
		if (odds.contains("-")) {
			if (!AppConfig.isNightMode)
				result = "<font color=#20aa61>" + index + "</font>";
			else result = "<font color=#218F55>" + index +"</font>";
		}else {
			if (!AppConfig.isNightMode)
				result =  "<font color=#f54343>" + index + "</font>";
			else result = "<font color=#CB3B3D>" + index + "</font>";
		}
		return result;
	}

}
