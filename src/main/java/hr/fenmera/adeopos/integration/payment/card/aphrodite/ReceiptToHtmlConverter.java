/*
 * Turns the terminal's JSON receipt, a list of typed rows, into one HTML page for display. Each
 * row is rendered according to its rowType, either as a div or as a flex div holding two spans.
 * The CSS classes used come from a fixed stylesheet header, and every piece of row text is
 * HTML-escaped before it is appended.
 */
package hr.fenmera.adeopos.integration.payment.card.aphrodite;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ReceiptToHtmlConverter {

    public static String convertReceiptJsonToHtml(String transactionResponseReceipt) {
        Gson gson = new Gson();
        Type listType = new TypeToken<List<ReceiptRow>>() {}.getType();
        // A null or empty input parses to null, and the loop below then throws
        // NullPointerException.
        List<ReceiptRow> rows = gson.fromJson(transactionResponseReceipt, listType);

        StringBuilder html = new StringBuilder();
        html.append(
                "<html><head><style>" +
                        "body { font-family: monospace; white-space: pre-wrap; font-size:19; }" +
                        ".center { text-align: center; }" +
                        ".left { text-align: left; }" +
                        ".right { text-align: right; }" +
                        ".bold { font-weight: bold; }" +
                        ".line { border-top: 1px dashed #000; margin: 4px 0; }" +
                        "</style></head><body>\n"
        );

        for (ReceiptRow row : rows) {
            // Row types not listed here add nothing. A row with a null rowType throws
            // NullPointerException at this switch.
            switch (row.rowType) {
                case "TWO_COLUMN_ROW":
                case "TWO_COLUMN_WITH_STYLE":
                    // Both two-column variants pass null styles, so per-column style fields are
                    // never rendered and the two types look the same.
                    html.append(formatTwoColumn(row.left, row.right,
                            safeBoolean(row.leftBold), safeBoolean(row.rightBold),
                            null, null));
                    break;

                case "SINGLE_COLUMN_ROW":
                    // align becomes a CSS class, so only left, center and right match a stylesheet
                    // rule. A missing align falls back to left.
                    html.append(formatSingleColumn(row.text, row.align != null ? row.align : "left", safeBoolean(row.bold), null));
                    break;

                case "SINGLE_COLUMN_WITH_STYLE":
                    html.append(formatSingleColumn(row.text, row.align != null ? row.align : "left", safeBoolean(row.bold), row.style));
                    break;

                case "SINGLE_MULTILINE_ROW":
                    if (row.list != null) {
                        // Each list entry becomes its own left-aligned, non-bold line; a missing
                        // list adds nothing.
                        for (String line : row.list) {
                            html.append(formatSingleColumn(line, "left", false, null));
                        }
                    }
                    break;

                case "HORIZONTAL_LINE_ROW":
                    html.append("<div class='line'></div>\n");
                    break;
            }
        }

        html.append("</body></html>");
        return html.toString();
    }

    /**
     * Treats a missing flag as false, so an absent bold field is never unboxed from null.
     */
    private static boolean safeBoolean(Boolean b) {
        return b != null && b;
    }

    private static String formatTwoColumn(String left, String right,
                                          boolean leftBold, boolean rightBold,
                                          String leftStyle, String rightStyle) {
        StringBuilder sb = new StringBuilder();
        sb.append("<div style='display: flex; justify-content: space-between;'>");
        // Left
        sb.append("<span");
        if (leftStyle != null) sb.append(" style='").append(escapeHtml(leftStyle)).append("'");
        if (leftBold) sb.append(" class='bold'");
        sb.append(">").append(escapeHtml(left)).append("</span>");
        // Right
        sb.append("<span");
        if (rightStyle != null) sb.append(" style='").append(escapeHtml(rightStyle)).append("'");
        if (rightBold) sb.append(" class='bold'");
        sb.append(">").append(escapeHtml(right)).append("</span>");
        sb.append("</div>\n");
        return sb.toString();
    }

    private static String formatSingleColumn(String text, String align, boolean bold, String style) {
        StringBuilder sb = new StringBuilder();
        sb.append("<div class='").append(escapeHtml(align)).append(bold ? " bold" : "").append("'");
        if (style != null) {
            sb.append(" style='").append(escapeHtml(style)).append("'");
        }
        sb.append(">").append(escapeHtml(text)).append("</div>\n");
        return sb.toString();
    }

    /**
     * Null becomes an empty string. The single quote is escaped as well because attribute values
     * here are wrapped in single quotes; for example, A&B's becomes A&amp;B&#39;s.
     */
    private static String escapeHtml(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
