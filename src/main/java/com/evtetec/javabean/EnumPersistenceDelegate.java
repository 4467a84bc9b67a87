package com.evtetec.javabean;

import com.evtetec.datatype.AbstractEnum;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

/**
 * Persists an AbstractEnum as a call to AbstractEnum.findBy with its class and name.
 */
public class EnumPersistenceDelegate extends PersistenceDelegate {
	
	static Class abstractEnumClass;
	
    protected Expression instantiate(Object oldInstance, Encoder out) {
        AbstractEnum bean = (AbstractEnum) oldInstance;
        Class theClass = abstractEnumClass == null ? loadAbstractEnumClass() : abstractEnumClass;
        Expression expression = new Expression(
        		bean, 
        		theClass, 
        		"findBy",
        		new Object[] { bean.getClass(), bean.getName() }
    	);
        return expression;
    }
	
	private static final Class loadAbstractEnumClass() {
		try {
			return abstractEnumClass = Class.forName("com.evtetec.datatype.AbstractEnum");
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
