/*
 * Loads the news, knowledge base and rules ontologies from local files through Jena, caches each
 * in a static field, and writes them back to their files in RDF/XML-ABBREV syntax. Startup runs
 * from main into the constructor and then init. The system look and feel is set, a splash screen
 * is shown, the news ontology is read and the GUI is built. Plug-in JARs are then scanned and the
 * GUI is shown. The knowledge base and rules models load lazily on their first getter call. Each
 * write method ends by calling the matching getter, and only the news writer forces a reread from
 * disk. Tab plug-ins found in the JARs go to the GUI controller and news plug-ins go to
 * NewsItemFactory.
 */
package hermes;

import com.hp.hpl.jena.ontology.OntDocumentManager;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.util.FileManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Main class of application to set up components.
 */
public class Main {

  /**
   * The logger for this class.
   */
  private static Log log = LogFactory.getLog(Main.class);

  /**
   * The controlling object for the whole GUI.
   */
  private GUIController m_gui = GUIController.getInstance();

  /**
   * The user controller.
   */
  private static UserController m_userController = null;

  /**
   * The news ontology
   */
  private static OntModel m_newsModel = null;

  /**
   * The knowledge base ontology
   */
  private static OntModel m_knowledgebaseModel = null;

  /**
   * The rules ontology
   */
  private static OntModel m_rulesModel = null;

  /**
   * While set, the news ontology is not reread
   */
  private static Thread m_writingThread = null;

  /**
   * The collection of news items
   */
  public static final List<NewsItem> newsItems = new ArrayList<NewsItem>();

  /**
   * The collection of most popular news items
   */
  public static final List<NewsItem> popularItems = new ArrayList<NewsItem>();

  /**
   * Build the object.
   */
  public Main() {
    // The user controller is kept in a static field so getUC can return it without a Main
    // instance; it is fetched before init runs.
    m_userController = UserController.getInstance();

    log.info("Initializing Hermes");
    // init does all startup work inside the constructor, so constructing a Main shows the splash,
    // loads the news ontology, builds the GUI and loads plug-ins before returning.
    this.init();
    log.info("Initializion done");
  }
  
  /**
   * Gets the knowledgebase ontology.
   * @return knowledgebase ontology
   */ 
  public static OntModel getKnowledgebase() {
    // The knowledge base is read from its file only while the field is null; later calls return
    // the same model until setKnowledgeBaseModel or writeKnowledgeBaseModel(OntModel) replaces it.
    if (m_knowledgebaseModel == null) {
      openKnowledgebaseOntology();
    }
    return m_knowledgebaseModel;
}

/**
 * Gets the rules ontology.
 * @return rules ontology
 */ 
  public static OntModel getRulesModel() {
    // Rules follow the same lazy pattern; if the file cannot be found, openOntology throws and the
    // field stays null.
    if (m_rulesModel == null) {
      openRulesOntology();
    }
    return m_rulesModel;
}

  /**
   * Gets the user controller.
   * @return user controller
   */ 
  public static UserController getUC() {
    // Only the constructor assigns this field, so this returns null until a Main has been built.
    return m_userController;
}

  /**
   * Gets the news ontology.
   * @return news ontology
   */ 
  public static OntModel getNewsModel() {
    // Passing the null test as the reread flag means only the first call parses the file: null
    // gives getNewsModel(true) and a file read, while non-null gives getNewsModel(false) and the
    // cached model.
    return getNewsModel(m_newsModel == null);
  }

  /**
   * Gets the news ontology.
   * @param p_reread should we reread ontology?
   * @return news ontology
   */ 
  public static OntModel getNewsModel(boolean p_reread) {
    // A reread happens on first access or on request, but is skipped while m_writingThread is set;
    // in that case the current model, possibly still null, is returned as is.
    if ((m_newsModel == null) || p_reread) {
      if (m_writingThread!= null){
        return m_newsModel;
      } else {
        // openNewsOntology swaps in a freshly parsed model, so references obtained earlier keep
        // pointing at the old model.
        openNewsOntology();
      }
    }
    return m_newsModel;
  }
  
  /**
   * Set knowledgebase ontology.
   * @param p_model the new knowledgebase model
   */
  public static void setKnowledgeBaseModel(OntModel p_model) {
      // Only replaces the cached model; nothing is written to disk.
      m_knowledgebaseModel = p_model;
  }

  /**
   * Write knowledge base back to file.
   * @param p_model the model to be saved.
   */
  public static void writeKnowledgeBaseModel(OntModel p_model) {
    // The given model is cached first, because the no-argument overload saves whatever the field
    // holds.
    m_knowledgebaseModel = p_model;
    writeKnowledgeBaseModel();
  }

  /**
   * Write knowledge base to the new knowledge base file if requested.
   * @param p_model the model to be saved.
   * @param write if an ontology was changed
   */
  public static void writeKnowledgeBaseModel (OntModel p_model, boolean write){
    // When write is false nothing happens. An IOException from writing the new file is printed to
    // standard output and not rethrown.
    if (write){
      try {
        writeNewKnowledgeBaseModel(p_model);
      } catch (IOException ioe) {
        System.out.println(ioe);
      }
    }

  }

  /**
   * Write knowledge base back to file.
   */
  public static void writeKnowledgeBaseModel() {
    // nothing loaded, so nothing to save
    if (m_knowledgebaseModel == null) {
      return;
    }

    // The configured path must name an existing, writable file; otherwise only a fatal log entry
    // is made and nothing is written.
    String path = FileUtils.toFile(OntologyConstants.KB_PATH);
    // Only the base model is serialized, so imported or inferred statements seen through the
    // ontology model are not written back.
    Model baseModel = m_knowledgebaseModel.getBaseModel();
    File fileOut = new File(path);
    log.info("Writing knowledgebase to file " + path);
    if (!fileOut.exists()) {
      log.fatal("File " + fileOut.toString() + " does not exist");
    } else if (!fileOut.canWrite()) {
      log.fatal("File " + fileOut.toString() + " can not be written");
    } else {
      try {
        // open the FileOutputStream
        FileOutputStream out = new FileOutputStream(fileOut);
        try {
          // The stream was opened without append, so the file is overwritten from the start with
          // the abbreviated RDF/XML form.
          baseModel.write(out, "RDF/XML-ABBREV");
          out.flush();
          out.close();
        } catch (IOException ioe) {
          // After a write failure the stream is still flushed and closed; each step has its own
          // catch, so a failing flush does not skip the close.
          log.fatal("Could not write to file " + fileOut + "", ioe);
          if (out != null) {
            try {
              out.flush();
            } catch (IOException ioe2) {
              log.fatal("Error while flushing file " + fileOut + "", ioe2);
            }
            try {
              out.close();
            } catch (IOException ioe3) {
              log.fatal("Error while closing file " + fileOut + "", ioe3);
            }
          }
        }
      } catch (FileNotFoundException fnfe) {
        // Thrown by the FileOutputStream constructor when the path cannot be opened for writing,
        // for example when it names a directory.
        log.fatal("File " + fileOut + " could not be found; the news is not saved", fnfe);
      }
      log.info("Done writing knowledge base to file");
    }
    // The field cannot be null here because of the early return, so this just returns the cached
    // model without rereading the file.
    getKnowledgebase();
  }



  /**
   * Write new knowledge base back to file.
   */
  public static void writeNewKnowledgeBaseModel(OntModel p_model) throws IOException{

    // Writes to the separate new-knowledge-base path, not the one the model is read from, so the
    // loaded file is left unchanged.
    String path = FileUtils.toFile(OntologyConstants.KB_PATH_NEW);
    Model baseModel = p_model.getBaseModel();
    File fileOut = new File(path);
    log.info("Writing knowledgebase to file " + path);
    // Creates an empty file on first save so the checks below can pass; an IOException from
    // createNewFile goes to the caller.
    if (!fileOut.exists()) {
      fileOut.createNewFile();
    }
    if (!fileOut.exists()) {
      log.fatal("File " + fileOut.toString() + " does not exist");
    } else if (!fileOut.canWrite()) {
      log.fatal("File " + fileOut.toString() + " can not be written");
    } else {
      try {
        // open the FileOutputStream
        FileOutputStream out = new FileOutputStream(fileOut);
        try {
          // The base graph of the given model is written, not the cached knowledge base.
          baseModel.write(out, "RDF/XML-ABBREV");
          out.flush();
          out.close();
        } catch (IOException ioe) {
          log.fatal("Could not write to file " + fileOut + "", ioe);
          if (out != null) {
            try {
              out.flush();
            } catch (IOException ioe2) {
              log.fatal("Error while flushing file " + fileOut + "", ioe2);
            }
            try {
              out.close();
            } catch (IOException ioe3) {
              log.fatal("Error while closing file " + fileOut + "", ioe3);
            }
          }
        }
      } catch (FileNotFoundException fnfe) {
        log.fatal("File " + fileOut + " could not be found; the news is not saved", fnfe);
      }
      log.info("Done writing knowledge base to file");
    }
    // p_model is not cached; this call only loads the knowledge base from KB_PATH if none has been
    // loaded yet.
    getKnowledgebase();
  }

  /**
   * Write knowledge base back to file.
   * @param p_model knowledge base model.
   */
  public static void writeKnowledgeBaseModel(Model p_model) {
    // A plain Model is written whole, with no getBaseModel step, and the cached knowledge base is
    // not replaced by it.
    String path = FileUtils.toFile(OntologyConstants.KB_PATH);
    Model baseModel = p_model;
    File fileOut = new File(path);
    log.info("Writing knowledgebase to file " + path);
    if (!fileOut.exists()) {
      log.fatal("File " + fileOut.toString() + " does not exist");
    } else if (!fileOut.canWrite()) {
      log.fatal("File " + fileOut.toString() + " can not be written");
    } else {
      try {
        // open the FileOutputStream
        FileOutputStream out = new FileOutputStream(fileOut);
        try {
          baseModel.write(out, "RDF/XML-ABBREV");
          out.flush();
          out.close();
        } catch (IOException ioe) {
          log.fatal("Could not write to file " + fileOut + "", ioe);
          if (out != null) {
            try {
              out.flush();
            } catch (IOException ioe2) {
              log.fatal("Error while flushing file " + fileOut + "", ioe2);
            }
            try {
              out.close();
            } catch (IOException ioe3) {
              log.fatal("Error while closing file " + fileOut + "", ioe3);
            }
          }
        }
      } catch (FileNotFoundException fnfe) {
        log.fatal("File " + fileOut + " could not be found; the news is not saved", fnfe);
      }
      log.info("Done writing knowledge base to file");
    }
    // The file just written is loaded into the cache only if no knowledge base was cached before;
    // an existing cached model is kept.
    getKnowledgebase();
  }

  /**
   * Write rules back to file.
   * @param p_model rules model.
   */
  public static void writeRulesModel(OntModel p_model) {
    // Replacing the cached rules model first makes the save below and later getRulesModel calls
    // use this model.
    m_rulesModel = p_model;
    writeRulesModel();
  }

  /**
   * Write rules back to file.
   */
  public static void writeRulesModel() {
    // nothing loaded, so nothing to save
    if (m_rulesModel == null) {
      return;
    }

    // The rules file must already exist and be writable; this writer never creates it.
    String path = FileUtils.toFile(OntologyConstants.RULES_PATH);
    Model baseModel = m_rulesModel.getBaseModel();
    File fileOut = new File(path);
    log.info("Writing rules to file " + path);
    if (!fileOut.exists()) {
      log.fatal("File " + fileOut.toString() + " does not exist");
    } else if (!fileOut.canWrite()) {
      log.fatal("File " + fileOut.toString() + " can not be written");
    } else {
      try {
        // open the FileOutputStream
        FileOutputStream out = new FileOutputStream(fileOut);
        try {
          baseModel.write(out, "RDF/XML-ABBREV");
          out.flush();
          out.close();
        } catch (IOException ioe) {
          log.fatal("Could not write to file " + fileOut + "", ioe);
          if (out != null) {
            try {
              out.flush();
            } catch (IOException ioe2) {
              log.fatal("Error while flushing file " + fileOut + "", ioe2);
            }
            try {
              out.close();
            } catch (IOException ioe3) {
              log.fatal("Error while closing file " + fileOut + "", ioe3);
            }
          }
        }
      } catch (FileNotFoundException fnfe) {
        log.fatal("File " + fileOut + " could not be found; the rules are not saved", fnfe);
      }
      log.info("Done writing rules to file");
    }
    // The field is non-null after the early return, so this returns the cached rules model without
    // rereading.
    getRulesModel();
  }

  /**
   * Write data model back to file.
   */
  public static void writeNewsModel() {
    // keine News da, dann braucht man auch nicht speichern
    if (m_newsModel == null) {
      return;
    }

    // Same existence and writability checks as the other writers, applied to the news file.
    String path = FileUtils.toFile(OntologyConstants.NEWS_PATH);
    Model baseModel = m_newsModel.getBaseModel();
    File fileOut = new File(path);
    log.info("Writing news to file " + path);
    if (!fileOut.exists()) {
      log.fatal("File " + fileOut.toString() + " does not exist");
    } else if (!fileOut.canWrite()) {
      log.fatal("File " + fileOut.toString() + " can not be written");
    } else {
      try {
        // open the FileOutputStream
        FileOutputStream out = new FileOutputStream(fileOut);
        try {
          baseModel.write(out, "RDF/XML-ABBREV");
          out.flush();
          out.close();
        } catch (IOException ioe) {
          log.fatal("Could not write to file " + fileOut + "", ioe);
          if (out != null) {
            try {
              out.flush();
            } catch (IOException ioe2) {
              log.fatal("Error while flushing file " + fileOut + "", ioe2);
            }
            try {
              out.close();
            } catch (IOException ioe2) {
              log.fatal("Error while closing file " + fileOut + "", ioe2);
            }
          }
        }
      } catch (FileNotFoundException fnfe) {
        log.fatal("File " + fileOut + " could not be found; the news is not saved", fnfe);
      }
      log.info("Done writing news to file ");
    }

    // Unlike the other writers, this forces a reread, so the news model is parsed again from the
    // file just written unless m_writingThread is set.
    getNewsModel(true);
  }

  /**
   * Main mehtod to launch the application.
   * @param args aren't used.
   */
  public static void main(String[] args) {
    try {
      // Each look-and-feel failure is only logged, and startup then continues with the default
      // look and feel.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (ClassNotFoundException cnfe) {
      log.error(cnfe);
    } catch (InstantiationException ie) {
      log.error(ie);
    } catch (IllegalAccessException iae) {
      log.error(iae);
    } catch (UnsupportedLookAndFeelException ulafe) {
      log.error(ulafe);
    }
    // All startup happens in the constructor; the new instance is not stored here.
    new Main();
    log.info("Starting application");
  }

  /**
   * Initialize the application.
   */
  private void init() {
    log.debug("Showing splash screen");
    ImageIcon image = new ImageIcon(Main.class.getResource("splash.png"));
    SplashScreen screen = new SplashScreen(image);
    screen.setLocationRelativeTo(null);
    // Progress runs on a 0 to 100 scale, with the ontology load covering 10 to 60, the GUI 60 to
    // 70 and plug-ins 70 to 80.
    screen.setProgressMax(100);
    screen.setScreenVisible(true);
    screen.setProgress("Application starting", 10);
    log.info("Ontology loading");
    screen.setProgress("Ontology loading...", 10);
    // Only the news ontology is read at startup; the knowledge base and rules wait for their
    // getters.
    getNewsModel();
    screen.setProgress("Ontology loaded", 60);
    log.info("Interface loading");
    screen.setProgress("Interface loading...", 60);
    m_gui.init();
    screen.setProgress("Interface loaded", 70);
    log.info("Plug-ins loading");
    screen.setProgress("Plug-ins loading...", 70);
    // Runs after m_gui.init so tab plug-ins are added to an initialized GUI, and before show so
    // they are present when the window appears.
    this.loadPlugins();
    screen.setProgress("Plug-ins loaded", 80);
    m_gui.show();
    screen.setProgress("Done", 100);
    try {
      // Holds the splash at 100 for half a second before hiding it.
      Thread.sleep(500);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    screen.setScreenVisible(false);
  }

  /**
   * Open knowledgebase ontology.
   */
  private static void openKnowledgebaseOntology() {
    // openOntology maps this URI to the local KB_PATH file, so it is resolved from disk.
    String kbURI = "http://www.hermes.com/knowledgebase.owl";
    String kbFilePath = OntologyConstants.KB_PATH;
    try {
      m_knowledgebaseModel = openOntology(new URI(kbURI), new File(kbFilePath));
    } catch (URISyntaxException urise) {
      log.fatal("Could not connect ontology to URI " + kbURI);
      // On a malformed URI an empty in-memory OWL model with the micro rule reasoner is used, so
      // callers still get a model.
      m_knowledgebaseModel = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM_MICRO_RULE_INF);
    }
  }

  /**
   * Open a particular ontology, mapping the known ontology URIs to local files.
   * @param p_uri URI identifying the ontology to read
   * @param p_path local file path to read the ontology definition from
   * @return loaded ontology
   */
  private static OntModel openOntology(URI p_uri, File p_path) {
    log.debug("Initializing data model");
    // Uses the default ontology spec, unlike the fallback models in the catch blocks.
    OntModel result = ModelFactory.createOntologyModel();

    log.debug("Creating document manager");
    /* Document Manager stuff to let offline work */
    OntDocumentManager docManager = result.getDocumentManager();
    log.debug("Adding alternative entry for http://www.hermes.com/knowledgebase.owl: " + OntologyConstants.KB_PATH);
    // Each known ontology URI gets an alternative entry pointing at its local file, so the
    // document manager loads those ontologies from disk and not from the web.
    docManager.addAltEntry("http://www.hermes.com/knowledgebase.owl", OntologyConstants.KB_PATH);
    log.debug("Adding alternative entry for http://www.hermes.com/news.owl: " + OntologyConstants.NEWS_PATH);
    docManager.addAltEntry("http://www.hermes.com/news.owl", OntologyConstants.NEWS_PATH);
    docManager.addAltEntry("http://www.hermes.com/rules.owl", OntologyConstants.RULES_PATH);
    log.debug("Adding alternative entry for " + p_uri.toString() + ": " + p_path);
    // The requested URI is mapped to its absolute path as well, which also covers any URI beyond
    // the three fixed ones.
    docManager.addAltEntry(p_uri.toString(), p_path.getAbsolutePath());

    /* Read ontology definition from file */
    InputStream in = FileManager.get().open(p_path.toString());
    // A null stream means the file was not found; the IllegalArgumentException propagates through
    // the open method and getter to the caller.
    if (in == null) {
      throw new IllegalArgumentException("File: " + p_path + " not found");
    }
    log.debug("Reading " + p_path);
    // The empty base URI means relative references in the file are resolved against an empty base.
    result.read(in, "");

    try {
      // Closing happens after the model is filled, so a close failure is only logged and the
      // result is still returned.
      in.close();
    } catch (IOException ioe) {
      log.error(ioe);
    }

    return result;
  }

  /**
   * Open the news ontology.
   */
  private static void openNewsOntology() {
    String newsFilePath = OntologyConstants.NEWS_PATH;
    String newsURI = "http://www.hermes.com/news.owl";

    try {
      // Replaces the cached news model with one freshly parsed from NEWS_PATH.
      m_newsModel = openOntology(new URI(newsURI), new File(newsFilePath));
    } catch (URISyntaxException urise) {
      log.fatal("Could not connect ontology to URI " + newsURI);
      m_knowledgebaseModel = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM_MICRO_RULE_INF);
    }
  }

  /**
   * Open the rules ontology.
   */
  private static void openRulesOntology() {
    String rulesFilePath = OntologyConstants.RULES_PATH;
    String rbURI = "http://www.hermes.com/rules.owl";

    try {
      // Replaces the cached rules model with one parsed from RULES_PATH.
      m_rulesModel = openOntology(new URI(rbURI), new File(rulesFilePath));
    } catch (URISyntaxException urise) {
      log.fatal("Could not connect ontology to URI " + rbURI);
      m_rulesModel = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM_MICRO_RULE_INF);
    }

  }

  /**
   * This method loads the plug-ins.
   */
  private void loadPlugins() {
    // The plugins directory is relative to the working directory; listFiles returns null if it is
    // missing, and the check below then loads nothing.
    File[] jars = new File("plugins").listFiles(new FilenameFilter() {
      @Override
      public boolean accept(File dir, String name) {
        // Only names ending in lowercase jar or uppercase JAR match, so a mixed-case suffix such
        // as Jar is skipped.
        return name.endsWith("jar") || name.endsWith("JAR");
      }
    });

    if (jars != null && jars.length > 0) {

      URL[] urls = new URL[jars.length];

      for (int i = 0; i < jars.length; i++) {
        try {
          // If a path fails to convert, the log entry is made and that array slot stays null.
          urls[i] = jars[i].toURI().toURL();
        } catch (MalformedURLException murle) {
          log.error("Failed to instantiate a class loader for plug-ins", murle);
        }
      }

      // load classes from the plugins
      URLClassLoader ucl = new URLClassLoader(urls);
      log.info("UCL classpath:" + Arrays.toString(ucl.getURLs()));

      // Instances are collected first so every JAR is scanned before any plug-in is connected to
      // the GUI or the factory.
      Vector<TabPlugin> tabPlugins = new Vector<TabPlugin>();
      Vector<NewsPlugin> newsPlugins = new Vector<NewsPlugin>();

      for (int i = 0; i < jars.length; i++) {
        try {
          JarFile jf = new JarFile(jars[i]);
          log.info("Checking " + jf.getName() + " for plugins");

          Enumeration<JarEntry> e = jf.entries();
          while (e.hasMoreElements()) {
            String filename = e.nextElement().getName();
            if (filename.endsWith(".class")) {
              // Turns an entry path such as a/b/C.class into the binary name a.b.C by replacing
              // slashes and dropping the six characters of the class suffix.
              filename = filename.replaceAll("/", ".");
              filename = filename.substring(0, filename.length() - 6);

              try {
                // Passing true runs static initializers, and one shared loader lets classes in one
                // plug-in JAR see classes in the others.
                Class<?> c = Class.forName(filename, true, ucl);
                // getInterfaces lists only interfaces the class declares directly, so an interface
                // inherited from a superclass is not matched.
                Class<?>[] interfaces = c.getInterfaces();

                try {
                  for (int j = 0; j < interfaces.length; j++) {
                    // A class that declares both interfaces is instantiated once for each list,
                    // giving two separate objects.
                    if (Constants.TAB_PLUGIN_CLASS.equals(interfaces[j])) {
                      tabPlugins.add((TabPlugin) c.newInstance());
                      log.debug("TabPlugin found: " + c.getCanonicalName());

                    } else if (Constants.NEWS_PLUGIN_CLASS.equals(interfaces[j])) {
                      newsPlugins.add((NewsPlugin) c.newInstance());
                      log.debug("NewsPlugin found: " + c.getCanonicalName());
                    }
                  }
                } catch (InstantiationException ie) {
                  // newInstance needs an accessible no-argument constructor; an abstract class or
                  // one without that constructor is logged and skipped.
                  log.error("Unable to create plug-in object for class " + filename, ie);

                } catch (IllegalAccessException ie) {
                  log.error("Unable to create plug-in object for class ", ie);
                }
              } catch (ClassNotFoundException ex) {
                log.error("Failed to load plug-in class " + filename);
              }
            }
          }
          jf.close();
        } catch (IOException ioe) {
          log.error("Failed to load plug-in from JAR file " + jars[i].getAbsolutePath());
        } catch (NoClassDefFoundError ncdfe) {
          log.error("One or more plugins might have failed to initialize because of the following error:"
              + Constants.NEWLINE + "No Class Definition Found for " + ncdfe.getMessage());
        } catch (ClassFormatError cfe) {
          log.error("One or more plugins might have failed to initialize because of the following error:"
              + Constants.NEWLINE + "Class Format Error for " + cfe.getMessage());
        }
      }

      for (int i = 0; i < tabPlugins.size(); i++) {
        TabPlugin tabPlugin = tabPlugins.elementAt(i);
        // Each plug-in gets this Main instance before it is registered.
        tabPlugin.setHermes(this);
        m_gui.addTabPlugin(tabPlugin);
      }

      Hashtable<String, NewsPlugin> newsPluginsTable = new Hashtable<String, NewsPlugin>();
      for (int i = 0; i < newsPlugins.size(); i++) {
        NewsPlugin newsPlugin = newsPlugins.elementAt(i);
        newsPlugin.setHermes(this);
        // Plug-ins are keyed by getName, so when two share a name the later one in scan order
        // replaces the earlier one.
        String key = newsPlugin.getName();
        newsPluginsTable.put(key, newsPlugin);
      }
      // tell the news item factory about plug-ins that it should attach to created news items 	
      NewsItemFactory.setNewsPlugins(newsPluginsTable);
    }
  }
}
