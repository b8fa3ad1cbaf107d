package ime.sentence.stats;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** One reported line of input statistics. */
public class SentenceShoot {
    public int kbType;
    public long time;
    public String status = "";
    public String lbs = "";
    public int cloud;
    public String candidate = "";
    public String cloudContent = "";
    public String candidateTop5 = "";
    public String keyCode = "";
    public String pyCodeString = "";
    public String sceneDesc = "";

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("kbType", kbType).put("time", time).put("status", status).put("lbs", lbs)
                .put("cloud", cloud).put("candidate", candidate).put("cloudContent", cloudContent)
                .put("candidateTop5", candidateTop5).put("keyCode", keyCode).put("pyCodeString", pyCodeString)
                .put("sceneDesc", sceneDesc);
    }

    /** The lines, then the whole key codes and texts of the batch. */
    public static JSONArray toJsonArray(List<SentenceShoot> sentences, String codes, String texts) throws JSONException {
        JSONArray array = new JSONArray();
        for (SentenceShoot sentence : sentences) {
            array.put(sentence.toJson());
        }
        array.put(new JSONObject().put("codes", codes).put("texts", texts));
        return array;
    }

    @Override
    public String toString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            return super.toString();
        }
    }
}
