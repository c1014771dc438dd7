package es.ralranor.web.wicket.reports;

import es.ralranor.web.wicket.reports.jasper.JasperReportModel;

import java.io.File;
import java.net.MalformedURLException;
import java.util.LinkedList;
import java.util.List;

/**
 * Factoria de ReportModel que crea un ReportModel para cada fichero .jrxml o .jasper de un directorio. El directorio se deberá indicar utilizando la propiedad file
 * 
 */
public class DirectoryReportModelListFactory implements ReportModelListFactory {

	// Directorio que contiene fuentes jaspers
	private File file;

	@Override
	public List<ReportModel<?>> newInstance() {

		LinkedList<ReportModel<?>> reportModels = new LinkedList<ReportModel<?>>();

		if (this.file != null) {
			// listFiles returns null when file is not a directory or cannot be read, and that case
			// yields an empty list.
			File[] listFiles = this.file.listFiles();
			if (listFiles != null) {
				for (File file : listFiles) {
					String name = file.getName();
					try {
						// The suffix match is case-sensitive, and both .jrxml and .jasper files go
						// to the same constructor.
						if (name.endsWith(".jrxml")) {
							reportModels.add(new JasperReportModel(file.toURL()));
						} else if (name.endsWith(".jasper")) {
							reportModels.add(new JasperReportModel(file.toURL()));
						}
					} catch (MalformedURLException e) {
						// One malformed URL aborts the whole list.
						throw new RuntimeException(e);
					}
				}
			}
		}

		return reportModels;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

}
