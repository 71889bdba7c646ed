package br.com.obnelia.tools.gallery.model.bean.config;

import java.io.Serializable;

/**
 * The config of the gallery's mosaic layout, which the gallery doesn't offer yet.
 */
public class MosaicConfigBean implements Serializable {
}
