package com.evtetec.log4j.renderer;

import com.evtetec.javabean.JavaBeanHelper;

import org.apache.log4j.or.ObjectRenderer;

/**
 * This is the Renderer used to render a JavaBean object
 * as data for log4j, using JavaBeanHelper.
 *
 */
public class JavaBeanRenderer implements ObjectRenderer
{
	/**
	 * @see org.apache.log4j.or.ObjectRenderer#doRender(Object)
	 */
	public String doRender(Object object)
	{
		// All formatting, including handling of null, is left to JavaBeanHelper.
		return JavaBeanHelper.getInstance().writeObject(object);
	}

}
