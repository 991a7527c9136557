/*
 * Base for converters whose subclasses write fields into, or build an object from, a JSONObject
 * and may throw JSONException; the final toJson and toObject call those hooks and rethrow any
 * JSONException wrapped in an unchecked RuntimeException.
 */
package ctrip.sender.destination.help.json;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SimpleConverter<T> implements Converter<T>{


    public abstract void putData(JSONObject jsonObject, T object) throws JSONException;

    public abstract T newObject(JSONObject jsonObject)throws JSONException;

    @Override
    public final JSONObject toJson(T object) {
        // Each call starts from a new empty object, so putData only has to add fields.
        JSONObject jsonObject = new JSONObject();
        try {
            putData(jsonObject,object);
            return jsonObject;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final T toObject(JSONObject jsonObject) {
        try {
            return newObject(jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
