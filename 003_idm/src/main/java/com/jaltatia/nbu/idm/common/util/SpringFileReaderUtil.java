package com.jaltatia.nbu.idm.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.util.StreamUtils;

/**
 * Reads text files through Spring's resource loading.
 */
public class SpringFileReaderUtil {

    private SpringFileReaderUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * The UTF-8 content at path: "classpath:..." or a path without prefix is read from the
     * classpath, "file:..." from the file system.
     */
    public static String getFileData(String path) throws IOException {
        // try-with-resources closes the stream even when reading fails. A missing resource makes
        // getInputStream throw an IOException.
        try (InputStream in = new DefaultResourceLoader().getResource(path).getInputStream()) {
            return StreamUtils.copyToString(in, StandardCharsets.UTF_8);
        }
    }
}
