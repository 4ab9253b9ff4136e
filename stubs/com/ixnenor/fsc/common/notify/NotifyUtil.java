// Stand-in for the maker's framework class NotifyUtil: writes event notifications into the outbox folder.
package com.ixnenor.fsc.common.notify;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import com.ixnenor.fsc.dms.services.document.vo.VoDocument;
import com.ixnenor.util.application.ApplicationConfig;
import com.ixnenor.util.exception.AppException;

public class NotifyUtil {
	private static int counter;

	public static void eventNotify(VoNotify notify) throws AppException {
		try {
			File dir = newFolder();
			StringBuilder sb = new StringBuilder();
			sb.append("event=").append(notify.getEventName()).append('\n');
			sb.append("service=").append(notify.getServiceCode()).append('\n');
			sb.append("company=").append(notify.getCompanyCode()).append('\n');
			if (notify.getParamValue() != null) {
				Map params = new TreeMap(notify.getParamValue());
				for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					sb.append("param.").append(entry.getKey()).append('=')
						.append(entry.getValue() == null ? "" : entry.getValue()).append('\n');
				}
			}
			VoDocument[] docs = notify.getDocuments();
			if (docs != null) {
				for (int i = 0; i < docs.length; i++) {
					if (docs[i] == null) {
						continue;
					}
					String name = new File(docs[i].getFileName()).getName();
					byte[] content = docs[i].getDocContent();
					Files.write(new File(dir, name).toPath(), content == null ? new byte[0] : content);
					sb.append("document=").append(name).append('\n');
				}
			}
			Files.write(new File(dir, "notify.txt").toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException e) {
			throw new AppException("notify.error", e.getMessage());
		}
	}

	private static synchronized File newFolder() throws IOException {
		String outbox = ApplicationConfig.getApplicationConfig().getProperty("notify.outbox");
		if (outbox == null || outbox.length() == 0) {
			throw new IOException("notify.outbox is not set");
		}
		String stamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
		File dir;
		do {
			dir = new File(outbox, stamp + "-" + (++counter));
		} while (dir.exists());
		if (!dir.mkdirs()) {
			throw new IOException("cannot create folder " + dir.getAbsolutePath());
		}
		return dir;
	}
}
