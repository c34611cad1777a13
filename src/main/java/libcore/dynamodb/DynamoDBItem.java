/*
 * Base for records that a caller checks with isSendable and serializes with toJson. JsonBuilder
 * assembles the body as DynamoDB-style attribute values, with numbers under "N" and strings under
 * "S".
 */
package libcore.dynamodb;

public abstract class DynamoDBItem {
	
	public abstract boolean isSendable();
	public abstract String toJson();
	
	public static class JsonBuilder {
		String tableName = null;
		String itemBuffer = "";
		
		public JsonBuilder setTableName(String tableName) {
			this.tableName = tableName;
	        return this;
		}
		
		public JsonBuilder addNumberItem(String prop, long value) {
			// A comma goes before every item except the first.
			if (itemBuffer.length() > 0) itemBuffer += ",";
	        itemBuffer += "\"" + prop + "\":" + "{\"N\":\"" + value + "\"}";
	        return this;
		}
		
		public JsonBuilder addStringItem(String prop, String value) {
			if (itemBuffer.length() > 0) itemBuffer += ",";
	        itemBuffer += "\"" + prop + "\":" + "{\"S\":\"" + escape(value) + "\"}";
	        return this;
		}
		
		// Escapes backslashes and quotes so a value cannot break out of its JSON string
		private static String escape(String value) {
			if (value == null) return null;
			return value.replace("\\", "\\\\").replace("\"", "\\\"");
		}
		
		public String build() {
			String jsonString = "{";
	        // Table and property names are inserted without escaping, and a table name that was
	        // never set is written as null.
	        jsonString += "\"TableName\":\"" + tableName + "\"";
	        jsonString += ",\"Item\":" + "{" + itemBuffer + "}";
	        jsonString += "}";
	        return jsonString;
		}
		
	}
}
