package co.obradex.jni;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

/**
 *  JavaJSONDataObject class
 *
 *  Contains details for a single JSON object.
 *
 *  The type field must be used to extract relevant data from this class
 *
 *  Depending on the actual type of a native DataObject the buffers in this class
 *  are filled with data.
 */
public class JavaJSONDataObject {
    // Index
    public String name = new String("");
    // Datatype
    public int type = JavaJSONDataObjectType.NULL;
    // for ARRAY
    public ArrayList<JavaJSONDataObject> asArray = new ArrayList<JavaJSONDataObject>(0);
    // for OBJECT
    public HashMap<String, JavaJSONDataObject> asObject = new HashMap<String, JavaJSONDataObject>(0);
    // for STR
    public String asString = new String("");
    // for BOOL
    public boolean asBoolean = false;
    // for INT32
    public int asInteger = 0;
    // for UINT32
    public long asUInteger = 0;
    // for INT64
    public BigInteger asInteger64 = BigInteger.ZERO;
    // for UINT64
    public BigInteger asUInteger64 = BigInteger.ZERO;
    // for DOUBLE
    public double asDouble = 0;

    /**
     * Only the name is set here. type stays NULL and every buffer stays empty or zero until
     * filled. Unsigned 32-bit values use long and 64-bit values use BigInteger, so their full
     * ranges fit.
     */
    public JavaJSONDataObject(String n) {
        name  = n;
    }

    void AddElementArray(JavaJSONDataObject element) {
        asArray.add(element);
    }

    void AddElementObject(String name, JavaJSONDataObject element) {
        // A duplicate name replaces the earlier element.
        asObject.put(name, element);
    }
}
