/*
 * Extracts every entry of a zip file into a target folder, synchronously in the constructor. It
 * creates folders as needed and overwrites existing files.
 */
package com.allerel.main.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * zip 파일의 모든 항목을 대상 폴더에 푼다 (생성자에서 동기로). 폴더 밖을 가리키는 항목이나 깨진 zip 은 예외.
 */
public class UnZipManager {

    public UnZipManager(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir);
        // The trailing separator makes the prefix check exact. Without it, a target folder /out
        // would accept an entry that resolves to /outside/x.
        String destRoot = dest.getCanonicalPath() + File.separator;
        ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath));
        try {
            ZipEntry entry;
            int count = 0;
            byte[] buffer = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                count++;
                File target = new File(dest, entry.getName());
                // Canonical paths resolve .. and links, so an entry such as ../x is rejected
                // before anything is written.
                if (!target.getCanonicalPath().startsWith(destRoot)) {
                    throw new IOException("zip entry outside of target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    int read;
                    while ((read = zin.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                }
            }
            // ZipInputStream yields no entries for a file that is not a zip, so zero entries is
            // treated as a failure.
            if (count == 0) {
                throw new IOException("not a zip file or empty: " + zipPath);
            }
        } finally {
            zin.close();
        }
    }
}
