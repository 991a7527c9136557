/*
 * Eight plain enum constants with no values or behavior of their own.
 */
package ctrip.business.util;

public enum IdCardTypeEnum {
    is_my_ctrip, 
    is_credit_idcard_type, 
    is_flight, 
    is_global_flight, 
    is_train, 
    is_ticket, 
    is_selfguidedtour, 
    is_debitcard
}
