package co.obradex.jni;

/**
 *  JavaJSONDataObjectType class
 *
 *  Enumerates types of JSON DataObjects
 *
 */
public class JavaJSONDataObjectType {
    // undefined
    public static final int NULL = 0;
    // array
    public static final int ARRAY = 1;
    // object tree
    public static final int OBJECT = 2;
    // string
    public static final int STRING = 3;
    // boolean
    public static final int BOOL = 4;
    // 32 bit integer value
    public static final int INT = 5;
    // 32 bit unsigned integer value
    public static final int UINT = 6;
    // 64 bit integer value
    public static final int INT64 = 7;
    // 64 bit unsigned integer value
    public static final int UINT64 = 8;
    // 64 bit double value
    public static final int DOUBLE = 9;
}
