package unnamed;

/**
 * options is a single String, not a list. row is an int.
 */
public class OptionSelectionRequest {

    @JsonKey(name="options")
    private String options;
    @JsonKey(name="userId")
    private int userId;
    @JsonKey(name="row")
    private int row;

    public void setRow(int row) {
        this.row = row;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
