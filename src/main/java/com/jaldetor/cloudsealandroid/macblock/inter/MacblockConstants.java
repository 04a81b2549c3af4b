/*
 * Shared string constants: preference keys for user and company tokens, the company key, the
 * device keeper flag and status values, a JSON fragment for a status of 1, and a comma-separated
 * role id list.
 */
package com.jaldetor.cloudsealandroid.macblock.inter;

public interface MacblockConstants {
    String SUCCESS = "\"status\":1";
    String KEY_COMPANY = "key_company";
    String MAC_PSN = "YOUR_MAC_PSN";
    String MAC_ROLEID = "2,3,4";
    String MAC_USER_TOKEN = "mac_user_token";
    String MAC_COMPANY_TOKEN = "mac_company_token";
    String DEVICE_KEEPER = "device_keeper";
    String KEY_PERSON_STATUS = "key_person_status";
    String KEY_COMPANY_STATUS = "key_company_status";
}
