// Stand-in for the maker's framework class AuditorManager: appends audit records to the audit log file.
package com.ixnenor.util.audit;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import com.ixnenor.util.application.ApplicationConfig;

public class AuditorManager {
	public static boolean isAuditEnabled() {
		return "true".equals(ApplicationConfig.getApplicationConfig().getProperty("audit.enabled"));
	}

	public static synchronized void audit(AuditData auditData) throws IOException {
		String path = ApplicationConfig.getApplicationConfig().getProperty("audit.log");
		if (path == null || path.length() == 0) {
			throw new IOException("audit.log is not set");
		}
		File file = new File(path).getAbsoluteFile();
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), (auditData.toString() + System.lineSeparator()).getBytes(StandardCharsets.UTF_8),
			StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}
}
