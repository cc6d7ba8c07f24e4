/*
 * Parses the JSON params of one recognition event into the error code, description, result type
 * and recognised texts, and keeps the raw string. The check methods read only these parsed fields.
 */
package com.dalralia.prompt.baidu.aip.asrwakeup3.core.recog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON params of a recognition event.
 */
public class RecogResult {
    private String origalJson;
    private String[] resultsRecognition;
    /**
     * It starts empty rather than null, so when the JSON does not parse, both isFinalResult and
     * isPartialResult are false.
     */
    private String resultType = "";
    /**
     * -1 means the params carried no error field.
     */
    private int error = -1;
    private String desc;

    public static RecogResult parseJson(String jsonStr) {
        RecogResult result = new RecogResult();
        result.origalJson = jsonStr;
        try {
            JSONObject json = new JSONObject(jsonStr);
            result.error = json.optInt("error", -1);
            result.desc = json.optString("desc");
            result.resultType = json.optString("result_type");
            JSONArray arr = json.optJSONArray("results_recognition");
            if (arr != null) {
                // The array keeps its order: ["a","b"] gives "a" at index 0, which is the text the
                // listeners use.
                String[] results = new String[arr.length()];
                for (int i = 0; i < arr.length(); i++) {
                    results[i] = arr.getString(i);
                }
                result.resultsRecognition = results;
            }
        } catch (JSONException e) {
            // On a parse failure the fields read so far stay set and the object is still returned,
            // so parseJson never returns null.
            e.printStackTrace();
        }
        return result;
    }

    public boolean hasError() {
        return error > 0;
    }

    public boolean isFinalResult() {
        return "final_result".equals(resultType);
    }

    public boolean isPartialResult() {
        return "partial_result".equals(resultType);
    }

    public String getOrigalJson() {
        return origalJson;
    }

    public String[] getResultsRecognition() {
        return resultsRecognition;
    }

    public int getError() {
        return error;
    }

    public String getDesc() {
        return desc;
    }
}
