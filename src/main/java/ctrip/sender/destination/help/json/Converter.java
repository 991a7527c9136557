/*
 * Contract for converting one object type to a JSONObject and back.
 */
package ctrip.sender.destination.help.json;

import org.json.JSONObject;

public interface Converter<T> {

    public JSONObject toJson(T object);

    public T toObject(JSONObject jsonObject);
}
