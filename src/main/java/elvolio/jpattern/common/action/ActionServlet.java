/*
 * Serves every *.do request. The class name comes from the servlet path, the request parameters go
 * into a new form, and executeLogic fills the form's dataset, which toXml writes out. A missing
 * action gives 404, and a failing one gives 500 with its message as text.
 */
package elvolio.jpattern.common.action;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import elvolio.jaf.common.CParamSet;
import elvolio.jaf.common.ILogger;
import elvolio.jaf.database.IDataSet;
import elvolio.jpattern.common.actionform.ComActionForm;

/**
 * The controller, mapped to *.do: /action/HttpClientAction.do runs
 * elvolio.biz.action.HttpClientAction. Each request gets a new action with every request
 * parameter in its CParamSet, and is answered with the form's dataset as XML.
 */
public class ActionServlet extends HttpServlet implements ILogger {

	protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		req.setCharacterEncoding("UTF-8");
		String path = req.getServletPath();
		// Drops ".do", turns each '/' into '.' and adds the package prefix.
		String className = "elvolio.biz" + path.substring(0, path.length() - ".do".length()).replace('/', '.');
		BaseAction action;
		try {
			// An unknown class, a class that isn't a BaseAction or one without a no-argument
			// constructor gives 404.
			action = Class.forName(className).asSubclass(BaseAction.class).getDeclaredConstructor().newInstance();
		} catch (Exception | LinkageError e) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND, "no action " + path);
			return;
		}
		ComActionForm form = new ComActionForm();
		for (Map.Entry<String, String[]> p : req.getParameterMap().entrySet()) {
			// A repeated parameter keeps only its first value.
			form.getParamset().setParam(p.getKey(), p.getValue()[0]);
		}
		try {
			action.executeLogic(form);
		} catch (Exception e) {
			log.error("[" + className + "] " + e);
			// The error message goes back as plain text, not XML.
			resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			resp.setContentType("text/plain; charset=UTF-8");
			resp.getWriter().print(e.getMessage());
			return;
		}
		resp.setContentType("text/xml; charset=UTF-8");
		new XMLOutputter(Format.getPrettyFormat()).output(new Document(toXml(form.getDataset())), resp.getWriter());
	}

	/** Rows of col elements named by their column; a nested dataset nested, a null value empty. */
	private static Element toXml(IDataSet ds) {
		Element dataset = new Element("dataset").setAttribute("viewtype", ds.getViewType());
		String[] names = ds.getColumnName();
		// Moves the cursor back so the rows are written from the first even if the action already
		// walked them.
		ds.first();
		while (ds.next()) {
			Element row = new Element("row");
			for (int i = 0; i < names.length; i++) {
				// getParam(int) is 1-based, so column i of names is read as i + 1.
				Object value = ds.getParam(i + 1).toObject();
				Element col = new Element("col").setAttribute("name", names[i]);
				// A column holding a dataset, such as the one ServiceManagerBean nests under the
				// query id, is written as a nested dataset element.
				if (value instanceof IDataSet) col.addContent(toXml((IDataSet) value));
				else if (value != null) col.setText(value.toString());
				row.addContent(col);
			}
			dataset.addContent(row);
		}
		return dataset;
	}
}
