/*
 * Defines table and column names for three local SQLite tables (config, user and company) in the
 * Android contract-class style. Each nested class inherits the _ID and _COUNT column names from
 * BaseColumns.
 */
package com.renmetia.atun.model;

import android.provider.BaseColumns;

public final class DatabaseModel {

    public DatabaseModel() {
    }

    /**
     * Key/value rows for settings, with an updated column beside each value.
     */
    public static abstract class Config implements BaseColumns {
        public static final String TABLE_NAME = "config";
        public static final String COLUMN_NAME_KEY = "key";
        public static final String COLUMN_NAME_VALUE = "value";
        public static final String COLUMN_NAME_UPDATED = "updated";
    }

    /**
     * Column names for the stored user, including login token, culture code and profile fields;
     * COLUMN_NAME_USER_ID names a column called id, separate from the _ID that BaseColumns
     * supplies.
     */
    public static abstract class User implements BaseColumns {
        public static final String TABLE_NAME = "user";
        public static final String COLUMN_NAME_USER_NAME = "userName";
        public static final String COLUMN_NAME_USER_PASSWORD = "password";
        public static final String COLUMN_NAME_LOGIN_TOKEN = "token";
        public static final String COLUMN_NAME_CULTURE_CODE_NAME = "cultureCodeName";
        public static final String COLUMN_NAME_CULTURE_CODE_ID = "cultureCodeId";
        public static final String COLUMN_NAME_FIRST_NAME = "firstName";
        public static final String COLUMN_NAME_LAST_NAME = "lastName";
        public static final String COLUMN_NAME_FULL_NAME = "fullName";
        public static final String COLUMN_NAME_USER_ID = "id";
        public static final String COLUMN_NAME_COMPANY_EMPLOYEEID_NUM = "companyEmployeeIDNum";
        public static final String COLUMN_NAME_TIME_ZONE = "dateTimeZone";
        public static final String COLUMN_NAME_PHONE_NUMBER = "phoneNumber";
        public static final String COLUMN_NAME_POSTALCODE = "postalCode";
        public static final String COLUMN_NAME_GENDER = "gender";
        public static final String COLUMN_NAMDOB = "dob";
    }

    /**
     * Company rows; the logo is kept as a Base64 string in logoInBase64, and COMPANY_ID is again a
     * plain id column beside _ID.
     */
    public static abstract class Company implements BaseColumns {
        public static final String TABLE_NAME = "company";
        public static final String COMPANY_LOGO_BASE64 = "logoInBase64";
        public static final String COMPANY_NAME = "name";
        public static final String COMPANY_ID = "id";
    }
}
