/*
 * Looks up resource ids by "type.name" strings such as "layout.main" instead of compiled R
 * constants. The static initializer loads a generated R class by name through reflection. It
 * copies the public fields of the class's color, drawable, dimen, id, integer, layout, string,
 * styleable, style and xml classes into two maps: int values into one and int-array values into
 * the other. If the class is missing, the stack trace is printed and both maps stay empty.
 */
package com.zenvitec.mazec;

import java.lang.reflect.Field;
import java.util.HashMap;

public class RHelper {

    private static HashMap<String, Integer>     mResIdMap  = new HashMap<String,Integer>();
    private static HashMap<String, int[]>       mResIdsMap = new HashMap<String,int[]>();

    static {
        try {
	        Class<?> rCls = Class.forName("com.velrelor.sevennotesfreeen.R");
	        for( Class<?> klass: rCls.getClasses() ) {
	        		if( klass.getSimpleName().equals("color") ) {
	        			getMap("color.", klass);
	        		} else if( klass.getSimpleName().equals("drawable") ) {
	        			getMap("drawable.", klass);
	        		} else if( klass.getSimpleName().equals("dimen") ) {
	        			getMap("dimen.", klass);
	        		} else if( klass.getSimpleName().equals("id") ) {
	        			getMap("id.", klass);
	        		} else if( klass.getSimpleName().equals("integer") ) {
	        			getMap("integer.", klass);
	        		} else if( klass.getSimpleName().equals("layout") ) {
	        			getMap("layout.", klass);
	        		} else if( klass.getSimpleName().equals("string") ) {
	        			getMap("string.", klass);
	        		} else if( klass.getSimpleName().equals("styleable") ) {
	        			getMap("styleable.", klass);
	        		} else if( klass.getSimpleName().equals("style") ) {
	        			getMap("style.", klass);
	        		} else if( klass.getSimpleName().equals("xml") ) {
	        			getMap("xml.", klass);
	        		}
	        }
        } catch (ClassNotFoundException e) {
        	e.printStackTrace();
        }
    }
    
    private static void getMap(String key, Class<?> cls) {
        Field[] fields = cls.getFields();
        for( Field field: fields ) {
        	try {
        		String  name = field.getName();
        		// Field.get ignores its argument for static fields, which all R fields are; a
        		// field that fails to read is skipped silently.
        		Object  v = field.get(name);
	        	if( v instanceof Integer ) {
	        		mResIdMap.put(key + name, ((Integer)v).intValue());
	        	} else if( v instanceof int[] ) {
	        		mResIdsMap.put(key + name, (int[])v);
	        	}
        	
        	} catch( Exception e ) {}
        }
    }
    
    /**
     * Unknown paths return 0, which Android never assigns as a valid resource id.
     */
    public static int getResource(String path) {
    	Integer val = mResIdMap.get(path);
    	return (val != null)? val.intValue() : 0; 
    }

    /**
     * Returns null for unknown paths; styleable arrays are stored under keys such as
     * "styleable.Name".
     */
    public static int[] getResourceIds(String path) {
    	return mResIdsMap.get(path);
    }

}
