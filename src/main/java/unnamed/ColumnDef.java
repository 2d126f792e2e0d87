package unnamed;

/**
 * One column of a table made by SqliteDatabaseHelper: its name and its SQL type clause.
 */
public class ColumnDef {
    private final String name;
    private final String type;

    public ColumnDef(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
