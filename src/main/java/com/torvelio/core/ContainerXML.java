/*
 * Reads and updates the admin element of a container schema found through ResourceLoader, using
 * DOM parsing and an identity transform to write the schema back. setAdmin creates any missing
 * elements with child before it writes the file; getAdmin only reads.
 */
package com.torvelio.core;

import com.torvelio.kernel.ResourceLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads and writes the XML configuration of containers.
 */
public class ContainerXML {

    /**
     * Stores the administrator's name and encrypted password in a container schema, as
     * &lt;admin&gt;&lt;name/&gt;&lt;password/&gt;&lt;/admin&gt; under its root element, and
     * writes the schema to the schemas directory.
     *
     * @param isSchema true: the name is a container schema's name
     */
    public static void setAdmin(boolean isSchema, String name, String adminName, String encryptedPassword) throws Exception {
        Document document;
        // The schema is read and its stream closed before the file is written, because the same
        // schema may be read from and written to the same file.
        try (InputStream is = ResourceLoader.findContainerSchema(name)) {
            if (is == null)
                throw new FileNotFoundException("Container schema '" + name + "' does not exist.");
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
        }
        // child returns the existing element or appends a new one, so setting the admin twice
        // overwrites the values instead of adding a second admin element.
        Element admin = child(document, document.getDocumentElement(), "admin");
        child(document, admin, "name").setTextContent(adminName);
        child(document, admin, "password").setTextContent(encryptedPassword);

        File file = ResourceLoader.getContainerSchemaFile(name);
        // Creates the schemas directory when it is missing, since the transformer does not create
        // directories.
        file.getAbsoluteFile().getParentFile().mkdirs();
        // Drops standalone="no" from the XML declaration of the written file.
        document.setXmlStandalone(true);
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(file));
    }

    /**
     * @return the administrator's name and encrypted password that the container schema holds,
     * or null when the schema names none or does not exist
     */
    public static String[] getAdmin(String schemaName) throws Exception {
        try (InputStream is = ResourceLoader.findContainerSchema(schemaName)) {
            if (is == null)
                return null;
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
            // getElementsByTagName searches the whole document, so the first name or password
            // element anywhere counts, not only the one under admin.
            NodeList names = document.getElementsByTagName("name");
            NodeList passwords = document.getElementsByTagName("password");
            // An empty name counts as no administrator, even when a password is present.
            if (names.getLength() == 0 || passwords.getLength() == 0 || names.item(0).getTextContent().isEmpty())
                return null;
            return new String[]{names.item(0).getTextContent(), passwords.item(0).getTextContent()};
        }
    }

    private static Element child(Document document, Element parent, String name) {
        // Matches descendants at any depth, not only direct children, and takes the first in
        // document order.
        NodeList children = parent.getElementsByTagName(name);
        if (children.getLength() > 0)
            return (Element) children.item(0);
        return (Element) parent.appendChild(document.createElement(name));
    }
}
