/*
 * A superphoto-layout card bound by NFVBViewHolder's common title and image logic, with nothing
 * added.
 */
package br.com.obnelia.tools.nfvb.view.viewholder;

import android.view.View;

/**
 * A superphoto card: the title over a large photo.
 */
public class SuperPhotoViewHolder extends NFVBViewHolder {

    public SuperPhotoViewHolder(final View itemView, final NFVBViewHolderInterface viewHolderInterface) {
        super(itemView, viewHolderInterface);
    }
}
