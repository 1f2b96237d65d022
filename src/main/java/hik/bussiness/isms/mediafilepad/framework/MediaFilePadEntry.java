/*
 * Enters the module by starting FilesManagerActivity from the given context, with no extras or
 * flags.
 */
package hik.bussiness.isms.mediafilepad.framework;

import android.content.Context;
import android.content.Intent;

import hik.bussiness.isms.mediafilepad.entry.IMediaFilePadEntry;
import hik.bussiness.isms.mediafilepad.manager.FilesManagerActivity;

public class MediaFilePadEntry implements IMediaFilePadEntry {

    @Override
    public void enterModule(Context context) {
        Intent intent = new Intent(context, FilesManagerActivity.class);
        context.startActivity(intent);
    }
}
