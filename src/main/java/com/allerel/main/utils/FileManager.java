package com.allerel.main.utils;

import java.io.File;

/**
 * 파일/폴더 작업. 생성자가 작업을 수행한다 (DELETE: 하위까지 삭제, RENAME: src 를 dst 로 이동).
 */
public class FileManager {

    public enum Mode { DELETE, RENAME }

    public FileManager(Mode mode, String srcPath, String dstPath) {
        File src = new File(srcPath);
        if (mode == Mode.DELETE) {
            delete(src);
        } else if (mode == Mode.RENAME) {
            src.renameTo(new File(dstPath));
        }
    }

    private void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
