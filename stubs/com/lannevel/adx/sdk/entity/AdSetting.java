package com.lannevel.adx.sdk.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the exchange's settings entity, read from the JSON its server sends:
 * {"data":{"as":[{"id":slot id,"wf":{"so":[{"id":network,"si":unit id,"pos":sort,
 * "vt":valid ms,"cpm":cpm}, ...]}}, ...]}}.
 */
public final class AdSetting {
    private final Data data;

    public AdSetting(JSONObject json) throws JSONException {
        data = new Data(json.getJSONObject("data"));
    }

    public Data getData() {
        return data;
    }

    public static final class Data {
        private final List<As> as = new ArrayList<>();

        Data(JSONObject json) throws JSONException {
            JSONArray array = json.getJSONArray("as");
            for (int i = 0; i < array.length(); i++) {
                as.add(new As(array.getJSONObject(i)));
            }
        }

        public List<As> getAs() {
            return as;
        }

        /** One ad slot's settings. */
        public static final class As {
            private final String id;
            private final Wf wf;

            As(JSONObject json) throws JSONException {
                id = json.getString("id");
                wf = new Wf(json.getJSONObject("wf"));
            }

            public String getId() {
                return id;
            }

            public Wf getWf() {
                return wf;
            }

            /** The slot's waterfall: its sources in the order they are asked. */
            public static final class Wf {
                private final List<So> so = new ArrayList<>();

                Wf(JSONObject json) throws JSONException {
                    JSONArray array = json.getJSONArray("so");
                    for (int i = 0; i < array.length(); i++) {
                        so.add(new So(array.getJSONObject(i)));
                    }
                }

                public List<So> getSo() {
                    return so;
                }

                /** One source: the network, its unit id, sort, valid time in ms and cpm. */
                public static final class So {
                    private final String id;
                    private final String si;
                    private final int pos;
                    private final long vt;
                    private final String cpm;

                    So(JSONObject json) throws JSONException {
                        id = json.getString("id");
                        si = json.getString("si");
                        pos = json.optInt("pos");
                        vt = json.optLong("vt");
                        cpm = json.optString("cpm", "0");
                    }

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public int getPos() {
                        return pos;
                    }

                    public long getVt() {
                        return vt;
                    }

                    public String getCpm() {
                        return cpm;
                    }
                }
            }
        }
    }
}
