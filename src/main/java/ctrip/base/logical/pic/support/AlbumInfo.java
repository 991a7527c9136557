/*
 * An album: the ImageInfo fields plus its images and a count of selected ones.
 */
package ctrip.base.logical.pic.support;

import java.util.ArrayList;

public class AlbumInfo extends ImageInfo{
    private static final long serialVersionUID = 1L;
    public int selectNumber = 0;

    public ArrayList<ImageInfo> images;
}
