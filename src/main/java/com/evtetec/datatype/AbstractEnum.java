package com.evtetec.datatype;

import java.lang.reflect.Field;

/**
 * An <code>AbstractEnum</code> is a definition for a group of related named values.
 * Values are declared as public static fields of a subclass and can be looked up
 * by name through {@link #findBy(Class, String)} and {@link #findByIgnoreCase(Class, String)}.
 * <p/>
 * Definition of an <code>AbstractEnum</code> takes the form:
 * <pre>
 * public class Color extends AbstractEnum {
 * 	protected Color(String name, String description) {
 * 		super(name, description);
 * 	}
 * 
 * 	/ **
 * 	 * Defines value for the name 'Red' and the description 'Red Value'
 * 	 * /
 * 	public static final Color RED = new Color("RED", "Red Value");
 * }</pre>
 *
 * If the Color and Size enums both have a value named -one- the following code will yield true:
 * <pre>
 * 	 Size.ONE.getName().equals(Color.ONE.getName()) -> true</pre>
 * Comparing the values themselves also takes their class into account:
 * <pre>
 *   Size.ONE.equals(Color.ONE) -> false</pre>
 *
 */
public class AbstractEnum {
	/** The name of the value */
	private String name;
	/** An optional description */
	private String description;
	/**
	 * Searches a class's public fields for the requested value.
	 * @param implementationClass The Class to search for an enum value
	 * @param jvmName The name of the enum to search
	 * @return A reference to the enumeration value for the given
	 * class, or null if none is found.
	 */
	public static final AbstractEnum findBy(Class implementationClass, String jvmName) {
		// Only public fields, inherited ones included, are searched. The first match in
		// getFields() order wins, and that order is unspecified, so names should be unique within
		// a class.
		try {
			Field [] fields = implementationClass.getFields();
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				// Only fields whose type is an AbstractEnum are considered
				if (AbstractEnum.class.isAssignableFrom(field.getType())) {
					AbstractEnum ae = (AbstractEnum) field.get(null);
					// The match is exact and case sensitive. A null jvmName never matches.
					if (ae.getName().equals(jvmName)) {
						return ae;
					}
				}
			}
		} 
		// Access errors are swallowed and null is returned
		catch (IllegalAccessException iae) { }
		// Null is also returned when the class has no matching field or no AbstractEnum fields at
		// all.
		return null;
	}

	/**
	 * Searches a class's public fields for the requested value.
	 * @param implementationClass The Class to search for an enum value
	 * @param jvmName The case insensitive name of the enum to search
	 * @return A reference to the enumeration value for the given
	 * class, or null if none is found.
	 */
	public static final AbstractEnum findByIgnoreCase(Class implementationClass, String jvmName) {
		try {
			Field [] fields = implementationClass.getFields();
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				// Only fields whose type is an AbstractEnum are considered
				if (AbstractEnum.class.isAssignableFrom(field.getType())) {
					AbstractEnum ae = (AbstractEnum) field.get(null);
					// Differs from findBy only here: case is ignored. A null jvmName never
					// matches.
					if (ae.getName().equalsIgnoreCase(jvmName)) {
						return ae;
					}
				}
			}
		} 
		// Access errors are swallowed and null is returned
		catch (IllegalAccessException iae) { }
		return null;
	}
		
	/**
	 * Marks the constructor as protected
	 * @param name The name of the value
	 */
	protected AbstractEnum(String name) {
		this.name = name;
		// Without a separate description, the name doubles as the description, so getDescription()
		// equals getName() for values built this way.
		this.description = name;
	}
	
	protected AbstractEnum(String name, String description) {
		this.name = name;
		this.description = description;
	}
	/**
	 * Returns the implementation name of the attribute.
	 * @return The implementation name of the attribute.
	 */
	public String getName() {
		return this.name;
	}
	/**
	 * Returns the description of the attribute.
	 * @return The description of the attribute.
	 */
	public String getDescription() {
		return this.description;
	}
	/**
	 * Two <code>AbstractEnum</code>s are equal if they are of the same class and if they
	 * have the same name.
	 * @param another Another object to compare to
	 * @return True if both <code>AbstractEnum</code>s are considered equivalent
	 */
	public boolean equals(Object another) {
		// Comparing hash codes first is a quick reject, since equal names always give equal
		// hashes. The class check keeps same-named values of different enums apart, and the cast
		// after it cannot fail.
		if (another == null || hashCode() != another.hashCode() || !getClass().equals(another.getClass())
			|| !name.equals(((AbstractEnum) another).name)) {
			return false;
		}
		return true;
	}
	/**
	 * The <code>Hashcode</code> of an <code>AbstractEnum</code> is the <code>Hashcode</code> of it's name (String).
	 * 
	 * @return The int <code>Hashcode</code> of this declaration
	 */
	public int hashCode() {
		// This is consistent with equals, which compares names. Values of different classes with
		// the same name share a hash but are not equal.
		return this.name.hashCode();
	}
	
	/**
	 * Returns the name of the <code>AbstractEnum</code>.
	 * 
	 * @return The name of the enum value
	 */
	public String toString() {
		return this.name;
	}
}
