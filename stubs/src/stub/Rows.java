/*
 * Collects rows as XML elements with one child per non-null column, escapes values, and wraps
 * everything in NewDataSet.
 */
package stub;

/** Builds a DataSet-shaped reply: one element per row, one child per column. */
public class Rows {

    private final StringBuilder xml = new StringBuilder();

    /** Adds a row named table with the given column names and values; as in a DataSet, a null value leaves its column out. */
    public Rows row(String table, Object... namesAndValues) {
        xml.append('<').append(table).append('>');
        for (int i = 0; i < namesAndValues.length; i += 2) {
            if (namesAndValues[i + 1] == null) {
                continue;
            }
            xml.append('<').append(namesAndValues[i]).append('>')
                    .append(escape(String.valueOf(namesAndValues[i + 1])))
                    .append("</").append(namesAndValues[i]).append('>');
        }
        xml.append("</").append(table).append('>');
        return this;
    }

    /** The status row: StatusMessage holding Status and StatusMessage. */
    public Rows status(int status, String message) {
        return row("StatusMessage", "Status", status, "StatusMessage", message);
    }

    @Override
    public String toString() {
        return "<NewDataSet>" + xml + "</NewDataSet>";
    }

    static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
