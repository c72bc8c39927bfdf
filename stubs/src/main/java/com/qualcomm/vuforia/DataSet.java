/*
 * Stand-in for Vuforia's DataSet (com.qualcomm.vuforia, 4.x API): loads the image targets (name, size) that a
 * data set XML lists, e.g. <QCARConfig><Tracking><ImageTarget name="a1" size="247 173"/></Tracking></QCARConfig>.
 * Its .dat (the targets' features) must lie beside it, as for the real engine; the stand-in does not read it.
 * Only STORAGE_ABSOLUTE paths load: the stand-in has no app storage or resources.
 */
package com.qualcomm.vuforia;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public class DataSet {

    private final List<ImageTarget> targets = new ArrayList<ImageTarget>();

    public boolean load(String path, int storageType) {
        File xml = new File(path);
        File dat = new File(path.replaceAll("\\.xml$", ".dat"));
        if (storageType != STORAGE_TYPE.STORAGE_ABSOLUTE || !xml.isFile() || !dat.isFile()) {
            return false;
        }
        try {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml)
                    .getElementsByTagName("ImageTarget");
            List<ImageTarget> loaded = new ArrayList<ImageTarget>();
            for (int i = 0; i < nodes.getLength(); i++) {
                Element node = (Element) nodes.item(i);
                String[] size = node.getAttribute("size").trim().split("\\s+");
                loaded.add(new ImageTarget(node.getAttribute("name"), Float.parseFloat(size[0]),
                        Float.parseFloat(size[1])));
            }
            targets.clear();
            targets.addAll(loaded);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    ImageTarget find(String name) {
        for (ImageTarget target : targets) {
            if (target.getName().equals(name)) {
                return target;
            }
        }
        return null;
    }
}
