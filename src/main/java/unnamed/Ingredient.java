package unnamed;

/**
 * Both the type and the value of an ingredient arrive as strings.
 */
public class Ingredient {

    @JsonKey(name="type")
    private String type;

    @JsonKey(name="value")
    private String value;

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }
}
