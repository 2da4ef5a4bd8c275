/*
 * Maps JSON onto model objects by reflection. parseList and parseObject locate the array or
 * object, and parseItem creates each model through its no-arg constructor. parseItem then copies
 * every non-static, non-transient declared field, recursing through a new parser for list and
 * nested-model fields. getFields walks the same fields to build the nested fields parameter sent
 * to the server. Only the class's own declared fields count, not inherited ones.
 */
package com.elnoren.fanya.common.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 把接口返回的 {"data":[...]} 解析为模型对象。字段按名称（或 @SerializedName）取值；
 * 列表字段和模型字段本身也是 {"data":[...]}（或直接是数组、对象）。
 */
public class JsonModelParser<T> {
	private final Class<T> clazz;

	public JsonModelParser(Class<T> clazz) {
		this.clazz = clazz;
	}

	public ArrayList<T> parseList(JSONObject json) {
		return parseList(json, "data");
	}

	public ArrayList<T> parseList(JSONObject json, String key) {
		if (json == null) {
			return null;
		}
		// The value may be an array, or an object wrapping the array under data. Anything else,
		// including a missing key, gives null rather than an empty list.
		Object value = json.opt(key);
		if (value instanceof JSONObject) {
			value = ((JSONObject) value).optJSONArray("data");
		}
		if (!(value instanceof JSONArray)) {
			return null;
		}
		return parseArray((JSONArray) value);
	}

	public ArrayList<T> parseArray(JSONArray array) {
		if (array == null) {
			return null;
		}
		ArrayList<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			// Entries that are not objects, such as numbers or nulls, are dropped, so the result
			// can be shorter than the array.
			if (item != null) {
				list.add(parseItem(item));
			}
		}
		return list;
	}

	/**
	 * {"data":[{...}]} 取第一个元素；没有 data 时把整个对象作为模型。
	 */
	public T parseObject(JSONObject json) {
		if (json == null) {
			return null;
		}
		JSONArray array = json.optJSONArray("data");
		if (array != null) {
			// Only the first element is used, even if there are more. An empty data array yields
			// null.
			JSONObject item = array.optJSONObject(0);
			return item == null ? null : parseItem(item);
		}
		return parseItem(json);
	}

	private T parseItem(JSONObject json) {
		try {
			// Requires an accessible no-arg constructor. Any reflection or parse failure is
			// rethrown as IllegalStateException, so one bad item aborts the whole list.
			T model = clazz.newInstance();
			for (Field field : modelFields(clazz)) {
				String key = keyOf(field);
				// Missing and JSON-null keys leave the field at its initializer value; for
				// example, Clazz.isstart stays true.
				if (!json.has(key) || json.isNull(key)) {
					continue;
				}
				field.setAccessible(true);
				Class<?> type = field.getType();
				if (type == String.class) {
					// Strings use optString, so the number 5 becomes "5". For int, long and
					// boolean, a value that cannot be coerced falls back to 0 or false.
					field.set(model, json.optString(key));
				} else if (type == int.class) {
					field.setInt(model, json.optInt(key));
				} else if (type == long.class) {
					field.setLong(model, json.optLong(key));
				} else if (type == boolean.class) {
					field.setBoolean(model, json.optBoolean(key));
				} else if (type == double.class) {
					field.setDouble(model, json.optDouble(key));
				} else if (List.class.isAssignableFrom(type)) {
					// The element class comes from the field's generic type. The field must be
					// declared with a concrete type argument such as ArrayList<Clazz>.
					Type itemType = ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
					field.set(model, new JsonModelParser<Object>((Class<Object>) itemType).parseList(json, key));
				} else {
					// Any other field type, boxed numbers included, is set only when the value is
					// a JSON object, parsed via parseObject. Otherwise the field keeps its
					// default.
					Object value = json.opt(key);
					if (value instanceof JSONObject) {
						field.set(model, new JsonModelParser<Object>((Class<Object>) type).parseObject((JSONObject) value));
					}
				}
			}
			return model;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String getFields() {
		return getFields(false);
	}

	/**
	 * 接口的 fields 参数，如 id,name,course.fields(id,name)。withChildren 为 false 时不含列表字段。
	 */
	public String getFields(boolean withChildren) {
		return fieldsOf(clazz, withChildren);
	}

	private static String fieldsOf(Class<?> type, boolean withChildren) {
		StringBuilder sb = new StringBuilder();
		for (Field field : modelFields(type)) {
			Class<?> fieldType = field.getType();
			String part;
			// Primitive and String fields contribute their key. Lists are nested only when
			// withChildren is true, and enums are left out. Any other type becomes key.fields(...)
			// of its own fields. Order follows getDeclaredFields, which the JVM does not promise
			// to be declaration order.
			if (fieldType.isPrimitive() || fieldType == String.class) {
				part = keyOf(field);
			} else if (List.class.isAssignableFrom(fieldType)) {
				if (!withChildren) {
					continue;
				}
				Type itemType = ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
				// Nested levels are always built with withChildren false, so lists appear only at
				// the top level. Example: for Clazz, getFields() lists the plain fields, then
				// course.fields(...) with Course's plain fields but without clazz or knowledge.
				part = keyOf(field) + ".fields(" + fieldsOf((Class<?>) itemType, false) + ")";
			} else if (fieldType.isEnum()) {
				continue;
			} else {
				part = keyOf(field) + ".fields(" + fieldsOf(fieldType, false) + ")";
			}
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(part);
		}
		return sb.toString();
	}

	private static List<Field> modelFields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : type.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			// Static members such as serialVersionUID and CREATOR are excluded from both parsing
			// and fields lists, as are transient fields.
			if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
				fields.add(field);
			}
		}
		return fields;
	}

	private static String keyOf(Field field) {
		SerializedName name = field.getAnnotation(SerializedName.class);
		// The annotation value replaces the Java name; for example, Course.creatorId is read and
		// requested as creator.
		return name != null ? name.value() : field.getName();
	}
}
