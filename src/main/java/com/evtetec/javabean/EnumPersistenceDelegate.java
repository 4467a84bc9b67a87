package com.evtetec.javabean;

import com.evtetec.datatype.AbstractEnum;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

/**
 * Persists an AbstractEnum as a call to AbstractEnum.findBy with its class and name.
 */
public class EnumPersistenceDelegate extends PersistenceDelegate {
	
    protected Expression instantiate(Object oldInstance, Encoder out) {
        AbstractEnum bean = (AbstractEnum) oldInstance;
        // Written as AbstractEnum.findBy(class, name), so decoding yields the existing static
        // value rather than a new instance. This relies on the value being reachable through a
        // public field of its class.
        Expression expression = new Expression(
        		bean, 
        		AbstractEnum.class, 
        		"findBy",
        		new Object[] { bean.getClass(), bean.getName() }
    	);
        return expression;
    }
}
