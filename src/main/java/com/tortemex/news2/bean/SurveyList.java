/*
 * Holds a survey's info, settings, counts and list of SurveyResult entries as a Serializable bean.
 * Most of its getters are exposed to page script in a WebView through @JavascriptInterface, and
 * getResultJson rebuilds a JSON string from the result list on every call.
 */
package com.tortemex.news2.bean;

import android.webkit.JavascriptInterface;

import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.Serializable;
import java.util.List;

import com.google.gson.Gson;

@NBSInstrumented
public class SurveyList implements Serializable {

	private static final long serialVersionUID = -3134635691674217798L;

	private SurveyInfo surveyinfo;

	private SurveySetting surveysetting;

	private int count;

	private int onequestion;

	private List<SurveyResult> result;

	private String resultJson;

	@JavascriptInterface
	public SurveyInfo getSurveyinfo() {
		return surveyinfo;
	}

	public void setSurveyinfo(final SurveyInfo surveyinfo) {
		this.surveyinfo = surveyinfo;
	}

	@JavascriptInterface
	public SurveySetting getSurveysetting() {
		return surveysetting;
	}

	public void setSurveysetting(final SurveySetting surveysetting) {
		this.surveysetting = surveysetting;
	}

	@JavascriptInterface
	public int getCount() {
		return count;
	}

	public void setCount(final int count) {
		this.count = count;
	}

	@JavascriptInterface
	public List<SurveyResult> getResult() {
		return result;
	}

	public void setResult(final List<SurveyResult> result) {
		this.result = result;
	}

	@JavascriptInterface
	public String getResultJson() {
		String str = null;
		try {
			// A null or empty result yields null. Any exception thrown while Gson serializes the
			// list is swallowed and also yields null.
			if (result == null) {
				return null;
			}
			if (result.size() > 0) {
				Gson parser = new Gson();
				str =  NBSGsonInstrumentation.toJson(parser,result);
			}
		} catch (Exception e) {
		}
		return str;
	}

	public void setResultJson(final String resultJson) {
		this.resultJson = resultJson;
	}

	public int getOnequestion() {
		return onequestion;
	}

	public void setOnequestion(final int onequestion) {
		this.onequestion = onequestion;
	}

}
