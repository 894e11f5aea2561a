package unnamed;

import java.util.ArrayList;

/**
 * options starts as an empty list. The getter returns that live list.
 */
public class OptionGroup {

    @JsonKey(name="type")
    private String type;
    @JsonKey(name="options")
    private ArrayList<ProductOption> options=new ArrayList<>();

    public String getType() {
        return type;
    }

    public ArrayList<ProductOption> getOptions() {
        return options;
    }

}
