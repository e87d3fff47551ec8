package app.control;

/**
 * One balancing (control) area of the price map, as read from the control area list. The id is the
 * key of the area table and of the spinner rows; a price node names its area by this id.
 */
public class ControlArea {
    public String name;
    public String shortName;
    public String fullName;
    public String dropdownText;
    public String dialogText;
    public String selectedText;
    public int position;
    public float sort;
    public double latitude;
    public double longitude;
    public int zoom;
    public boolean isDefault;
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
