/*
 * Builds an XML Schema document in memory, with JAXB binding annotations. The constructor creates
 * the xs:schema root, derives the target namespace from a package name and records a jxb:package
 * binding. addElementDefinition and addComplexTypeDefinition then return nested writers that
 * append global declarations to that root. Each nested writer shares the parent's Document and
 * root, so every writer fills one tree. addImport declares prefixed namespaces and puts xs:import
 * nodes ahead of the first global declaration, and toXml serializes the finished tree through
 * DOMHelper.
 */
package com.evtetec.xml;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This Class will create XML Schema files. These schema types integrate
 * heavily with the JAXB decoration namespace when binding the schema to
 * classes.
 * 
 */
public class SchemaWriter {

    // ===================== Constants =========================
    public static final Multiplicity ZERO_TO_MANY = new Multiplicity("0",
            "unbounded");
    /**
     * None of these constants has a null bound, so each sets both minOccurs and maxOccurs;
     * ZERO_TO_MANY above gives minOccurs 0 and maxOccurs unbounded.
     */
    public static final Multiplicity ONE_TO_MANY = new Multiplicity("1",
            "unbounded");
    public static final Multiplicity ZERO_OR_ONE = new Multiplicity("0", "1");
    public static final Multiplicity ONE = new Multiplicity("1", "1");

    private static final String APP_INFO = "xs:appinfo";
    private static final String ANNOTATION = "xs:annotation";
    private static final String HTTP_PREFIX = "http://";
    private static final String JAXB_PACKAGE = "jxb:package";
    private static final String NAME = "name";
    private static final String SCHEMA_BINDINGS = "jxb:schemaBindings";
    private static final String SCHEMA_ROOT = "xs:schema";
    private static final String XML_NAMESPACE = "xmlns";

    // ===================== Member Fields =========================

    private Document doc;
    private Element root;
    /**
     * Holds the node of the first global declaration made by either add method, and addImport
     * inserts imports before it. While it is null, imports are appended after the annotation and
     * after any earlier imports, so their order is kept.
     */
    private Element firstElement;
    /**
     * Counter for generated import prefixes: the first new namespace gets ns0, the next ns1, and
     * so on, and it never resets.
     */
    private int importInc = 0;
    /**
     * Maps a namespace URI to its prefix. The schema's own target namespace is stored with an
     * empty prefix, so addImport on it returns the empty string and adds no import.
     */
    private Map namespaces = new HashMap();
    /**
     * Keyed by name so that duplicates are rejected. Element names and complex type names are
     * tracked in separate maps, so one name may serve as both.
     */
    private Map elements = new HashMap();
    private Map complexTypes = new HashMap();

    // ===================== Constructor =========================

    public SchemaWriter(String pkgName) throws XmlException {
        doc = DOMHelper.createNewDom();
        root = doc.createElement(SCHEMA_ROOT);
        doc.appendChild(root);

        // Set Schema-relative namespace defs.
        String namespace = createNamespace(pkgName);
        namespaces.put(namespace, "");
        // The same URI is both the default namespace and the target namespace, so unprefixed type
        // references resolve against this schema.
        root.setAttribute(XML_NAMESPACE, namespace);
        root.setAttribute("targetNamespace", namespace);
        root.setAttribute("xmlns:xs", "http://www.w3.org/2001/XMLSchema");
        root.setAttribute("xmlns:jxb", "http://java.sun.com/xml/ns/jaxb");
        // Local elements and attributes stay unqualified, so only global declarations belong to
        // the target namespace.
        root.setAttribute("elementFormDefault", "unqualified");
        root.setAttribute("attributeFormDefault", "unqualified");
        root.setAttribute("jxb:version", "1.0");

        // Set JAXB Package Binding
        Element annotation = doc.createElement(ANNOTATION);
        Element appInfoElem = doc.createElement(APP_INFO);
        Element schemaBindingsElem = doc.createElement(SCHEMA_BINDINGS);
        Element packageElem = doc.createElement(JAXB_PACKAGE);
        packageElem.setAttribute(NAME, pkgName);
        schemaBindingsElem.appendChild(packageElem);
        appInfoElem.appendChild(schemaBindingsElem);
        annotation.appendChild(appInfoElem);
        root.appendChild(annotation);
    }

    // ===================== Public Methods =========================

    public static String createNamespace(String pkgName) {
        StringBuffer buff = new StringBuffer(HTTP_PREFIX);
        buff.append(pkgName);
        return buff.toString();
    }

    public SchemaElementWriter addElementDefinition(String name)
            throws XmlException {
        // The duplicate check must come before construction, because the writer's constructor
        // already appends its node to the root.
        if (elements.containsKey(name)) {
            throw new XmlException(new StringBuffer(
                    "Duplicate Element Not Allowed: ").append(name).toString());
        }

        SchemaElementWriter elemWriter = new SchemaElementWriter(this, name);
        // Only the first declaration of either kind is remembered, since that node marks where
        // imports are inserted.
        if (firstElement == null) {
            firstElement = elemWriter.getRoot();
        }
        elements.put(name, elemWriter);
        return elemWriter;
    }

    public boolean containsElement(String name) {
        return elements.containsKey(name);
    }

    public SchemaComplexTypeWriter addComplexTypeDefinition(String name)
            throws XmlException {
        if (complexTypes.containsKey(name)) {
            throw new XmlException(new StringBuffer(
                    "Duplicate ComplexType Not Allowed: ").append(name)
                    .toString());
        }

        SchemaComplexTypeWriter ctWriter = new SchemaComplexTypeWriter(this,
                name);
        if (firstElement == null) {
            firstElement = ctWriter.getRoot();
        }
        complexTypes.put(name, ctWriter);
        return ctWriter;
    }

    public boolean containsComplexType(String name) {
        return complexTypes.containsKey(name);
    }

    /**
     * Returns the prefix to use in type references for the namespace. A repeated call with the
     * same namespace returns the stored prefix and ignores location, so the first location wins.
     */
    public String addImport(String namespace, String location) {
        if (namespaces.containsKey(namespace)) {
            return (String) namespaces.get(namespace);
        }

        // Post-increment: the first call yields ns0 and moves the counter to 1.
        String ref = new StringBuffer("ns").append(importInc++).toString();
        root.setAttribute(new StringBuffer(XML_NAMESPACE).append(":").append(
                ref).toString(), namespace);
        namespaces.put(namespace, ref);

        // Import Element to Schema
        Element importElem = doc.createElement("xs:import");
        importElem.setAttribute("namespace", namespace);
        importElem.setAttribute("schemaLocation", location);

        // Insert at Top of Document
        if (firstElement == null) {
            root.appendChild(importElem);
        } else {
            root.insertBefore(importElem, firstElement);
        }

        return ref;
    }

    public String toXml() throws XmlException {
        return toXml(false);
    }

    /**
     * Serializes the whole document, with all imports and declarations added so far, and passes
     * the format flag through to DOMHelper unchanged.
     */
    public String toXml(boolean format) throws XmlException {
        return DOMHelper.toXml(doc, format);
    }

    /**
     * Same serialization, written to the given stream instead of returned as a String.
     */
    public void toXml(OutputStream out, boolean format) throws XmlException {
        DOMHelper.toXml(doc, out, format);
    }

    // ===================== Members Classes =========================

    public static class SchemaElementWriter {
        private Document doc;
        private Element elemRoot;
        private SchemaComplexTypeWriter complex;

        /**
         * Appends a global xs:element to the schema root and gives it an anonymous xs:complexType.
         * addAttribute and addElement delegate to that type, so callers never handle the type
         * node.
         */
        public SchemaElementWriter(SchemaWriter parent, String name) {
            doc = parent.doc;
            elemRoot = doc.createElement("xs:element");
            elemRoot.setAttribute("name", name);
            parent.root.appendChild(elemRoot);
            complex = new SchemaComplexTypeWriter(parent, elemRoot);
        }

        /**
         * Private, yet SchemaWriter can read it as the enclosing class when it records the first
         * declaration.
         */
        private Element getRoot() {
            return elemRoot;
        }

        public void addAttribute(String name, String type) {
            complex.addAttribute(name, type);
        }

        public void addElement(String name, String type, Multiplicity multi) {
            complex.addElement(name, type, multi);
        }
    }

    /**
     * Builds one xs:complexType, either named and global or anonymous inside an element. Child
     * elements go into a single xs:sequence created on demand, and attributes follow it.
     */
    public static class SchemaComplexTypeWriter {
        private Document doc;
        private Element complexType;
        /**
         * Stays null until the first addElement call creates it.
         */
        private Element sequence;

        public SchemaComplexTypeWriter(SchemaWriter parent, String name) {
            doc = parent.doc;
            complexType = doc.createElement("xs:complexType");
            // A null name leaves the type anonymous, though it is still appended to the schema
            // root.
            if (name != null) {
                complexType.setAttribute("name", name);
            }
            parent.root.appendChild(complexType);
        }

        private Element getRoot() {
            return complexType;
        }

        /**
         * Used for element-local types: the type is attached to the given element rather than the
         * root and gets no name attribute.
         */
        public SchemaComplexTypeWriter(SchemaWriter parent, Element element) {
            doc = parent.doc;
            complexType = doc.createElement("xs:complexType");
            element.appendChild(complexType);
        }

        public void addElement(String name, String type, Multiplicity multi) {
            Element elem = doc.createElement("xs:element");
            elem.setAttribute("name", name);
            elem.setAttribute("type", type);
            // Example: ONE_TO_MANY adds minOccurs="1" and maxOccurs="unbounded". A null multi
            // throws NullPointerException here.
            multi.addAttributes(elem);

            if (sequence == null) {
                sequence = doc.createElement("xs:sequence");

                // XSD requires the sequence before attribute declarations. If addAttribute ran
                // first, the sequence is placed ahead of those attributes, so adding an attribute
                // and then an element gives sequence, attribute.
                if (complexType.hasChildNodes()) {
                    // Add Before First Child
                    complexType.insertBefore(sequence, complexType
                            .getFirstChild());
                } else {
                    complexType.appendChild(sequence);
                }
            }

            // Later elements join the same sequence in call order.
            sequence.appendChild(elem);
        }

        public void addAttribute(String name, String type) {
            Element attr = doc.createElement("xs:attribute");
            attr.setAttribute("name", name);
            attr.setAttribute("type", type);
            // Attributes are always appended at the end, after any sequence.
            complexType.appendChild(attr);
        }
    }

    /**
     * The private constructor limits callers to the four shared constants, which nothing can
     * change after creation.
     */
    public static class Multiplicity {
        private String min;
        private String max;

        private Multiplicity(String min, String max) {
            this.min = min;
            this.max = max;
        }

        /**
         * A null bound leaves its attribute out, so the schema default of 1 applies.
         */
        private void addAttributes(Element elem) {
            if (min != null) {
                elem.setAttribute("minOccurs", min);
            }
            if (max != null) {
                elem.setAttribute("maxOccurs", max);
            }
        }
    }

}
