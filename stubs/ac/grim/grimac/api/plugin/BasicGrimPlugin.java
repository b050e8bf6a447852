// Stand-in for GrimAC's BasicGrimPlugin: a subscriber's plug-in, described by its logger, folder, version, description and authors.
package ac.grim.grimac.api.plugin;

import java.io.File;
import java.util.List;
import java.util.logging.Logger;

public class BasicGrimPlugin implements GrimPlugin {

    public BasicGrimPlugin(Logger logger, File dataFolder, String version, String description, List<String> authors) {
    }
}
