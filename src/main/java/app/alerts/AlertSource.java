/*
 * Pairs a display name with an alert feed URL, and has fields for fetch state and content that
 * AlertsManager's load task writes.
 */
package app.alerts;

import org.json.JSONObject;

public class AlertSource{
    public boolean fetched = false;
    public boolean failed = false;

    public String name;
    public JSONObject json;
    public String content;
    public String url;

    public AlertSource(final String name, final String url){
        this.name = name;
        this.url = url;
    }
}
