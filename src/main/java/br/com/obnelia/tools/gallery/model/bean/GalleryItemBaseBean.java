package br.com.obnelia.tools.gallery.model.bean;

import java.io.Serializable;

/**
 * Base of an album's items.
 */
public class GalleryItemBaseBean implements Serializable {
}
