/*
 * Names the stage at which a task attempt failed, with NO_FAIL for success; Task turns each
 * constant into a numeric code.
 */
package ctrip.business.comm;

public enum TaskFailEnum {

    NO_FAIL,
    
    GET_CONNECTION_FAIL,
    GET_IP_FAIL,
    
    CONNECTION_FAIL,
    SEND_DATA_FAIL,
    RECEIVE_LENGTH_FAIL,
    RECEIVE_BODY_FAIL,

    BUILD_REQUEST_DATA_FAIL,
    BUILD_RESPONSE_DATA_FAIL,
    SERIALIZE_REQUEST_FAIL,
    SERIALIZE_RESPONSE_FAIL,
    RESPONSE_REPEAT_FAIL,
    RESPONSE_LENGTH_INVALID
}
