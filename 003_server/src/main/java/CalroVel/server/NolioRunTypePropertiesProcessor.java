/*
 * Checks the saved settings of a deployment runner and reports every problem at once. process
 * reads the flat key-value map and requires the connection and target fields. It checks the port
 * text, then uses checkbox flags and "upload" or "generate" choices to decide whether package XML,
 * manifest XML or per-artifact fields must be filled. Artifact checks go to
 * validateArtifactVersion, which runs for slot 0 and for each of slots 1 to 4 whose flag is set.
 * Each failed check adds one InvalidProperty that names the offending key, and an empty collection
 * means the map passed.
 */
package CalroVel.server;

import java.math.BigInteger;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jetbrains.buildServer.serverSide.InvalidProperty;
import jetbrains.buildServer.serverSide.PropertiesProcessor;
import jetbrains.buildServer.util.PropertiesUtil;

/**
 * Holds no fields, so a single instance can validate any number of maps, and calls do not affect
 * each other.
 */
public class NolioRunTypePropertiesProcessor implements PropertiesProcessor {
	
  /**
   * Collects errors instead of stopping at the first one. A key that is absent from the map reads
   * as null, and isEmptyOrNull treats it the same as an empty string.
   */
  public Collection<InvalidProperty> process(Map<String, String> properties) {
    List<InvalidProperty> result = new Vector<InvalidProperty>();
    String hostName = properties.get("Nolio.hostName");
    String port = properties.get("Nolio.port");
    String userName = properties.get("Nolio.userName");
    String password = properties.get("Nolio.password");
    String appName = properties.get("Nolio.applicationName");
    String templateName = properties.get("Nolio.templateName");
	String envName = properties.get("Nolio.envName");
	String projectName = properties.get("Nolio.projectName");
	String templateCategoryName = properties.get("Nolio.templateCategoryName");
    String depStageToExecute = properties.get("Nolio.depStageToExecute");
    
    // Boolean.valueOf returns true only for the text "true", ignoring case. A missing key, "on" or
    // "1" all count as unchecked, and the same holds for every flag read below.
    boolean addPackage = Boolean.valueOf(properties.get("Nolio.addPackage")).equals(Boolean.TRUE);
	boolean updateManifest = Boolean.valueOf(properties.get("Nolio.updateManifest")).equals(Boolean.TRUE);
	
	String packageXML = properties.get("Nolio.packageXML");
	String packageXMLMethod = properties.get("Nolio.packageXMLMethod");
	String manifestXMLMethod = properties.get("Nolio.manifestXMLMethod");
	String manifestXML = properties.get("Nolio.manifestXML");


	String packageName = properties.get("Nolio.packageName");
	
	boolean updatePropertiesValue = Boolean.valueOf(properties.get("Nolio.updatePropertiesValue")).equals(Boolean.TRUE);
	
	String propValLists = properties.get("Nolio.propValLists");
	
	boolean updateParamValues = Boolean.valueOf(properties.get("Nolio.updateParamValues")).equals(Boolean.TRUE);
	
	String paramValLists = properties.get("Nolio.paramValLists");

	
	// Only slots 1 to 4 have flags. Slot 0 is checked whenever artifact packages are generated,
	// whatever these flags say.
	boolean secondArtifact = Boolean.valueOf(properties.get("Nolio.2ndArtifact")).equals(Boolean.TRUE);
	boolean thirdArtifact = Boolean.valueOf(properties.get("Nolio.3rdArtifact")).equals(Boolean.TRUE);
	boolean fourthArtifact = Boolean.valueOf(properties.get("Nolio.4thArtifact")).equals(Boolean.TRUE);
	boolean fifthArtifact = Boolean.valueOf(properties.get("Nolio.5thArtifact")).equals(Boolean.TRUE);


    // Host name is the first of nine fields that are always required. With an empty map and every
    // flag false, process returns exactly these nine entries.
    if (PropertiesUtil.isEmptyOrNull(hostName)) {
      result.add(new InvalidProperty("Nolio.hostName", "Host Name must be specified."));
    }

    // Digits are checked before parsing so input like "80a" or "-1" gets a message instead of a
    // NumberFormatException.
    if (!PropertiesUtil.isEmptyOrNull(port)) {
		// Only strings made entirely of digits reach the range check. With "80a" the loop stops at
		// index 2 after adding one message, so a bad port never yields two entries from this loop.
		boolean isNumber = true;
		for(int i = 0; i < port.length(); i++){
			if( !Character.isDigit(port.charAt(i))){
				result.add(new InvalidProperty("Nolio.port", "Port must be a number."));
				isNumber = false;
				break;
			}
		}
	
		// BigInteger parses digit strings of any length without overflowing. "99999999999"
		// therefore gets the range message rather than an exception. "0" and "65535" pass, and
		// "65536" is rejected.
		if(isNumber) {
			if(new BigInteger(port).signum() < 0 || new BigInteger(port).compareTo(BigInteger.valueOf(65535)) > 0)
				result.add(new InvalidProperty("Nolio.port", "Port must be a number between 0-65535."));
		}
	}
    else {
      	// A blank or missing port gets a "must be specified" message, not the "must be a number"
      	// one.
      	result.add(new InvalidProperty("Nolio.port", "Port must be specified."));
	}
	
	// The credential and target fields below are checked independently of each other, so each
	// blank field adds its own entry keyed by its own property name.
	if (PropertiesUtil.isEmptyOrNull(userName)) {
      result.add(new InvalidProperty("Nolio.userName", "User Name must be specified."));
    }
	
	if (PropertiesUtil.isEmptyOrNull(password)) {
      result.add(new InvalidProperty("Nolio.password", "Password must be specified."));
    }
	
	if (PropertiesUtil.isEmptyOrNull(appName)) {
	      result.add(new InvalidProperty("Nolio.applicationName", "Application Name must be specified."));
	}
	
	if (PropertiesUtil.isEmptyOrNull(projectName)) {
	      result.add(new InvalidProperty("Nolio.projectName", "Project Name must be specified."));
	}
	
	if (PropertiesUtil.isEmptyOrNull(templateCategoryName)) {
	      result.add(new InvalidProperty("Nolio.templateCategoryName", "Deployment template category name must be specified."));
	}
	
	if (PropertiesUtil.isEmptyOrNull(templateName)) {
	      result.add(new InvalidProperty("Nolio.templateName", "Deployment template name must be specified."));
	}
	
	if (PropertiesUtil.isEmptyOrNull(envName)) {
	      result.add(new InvalidProperty("Nolio.envName", "Environment Name must be specified."));
	}
	
	// Package XML is required only when a package is added by upload. The method is compared
	// ignoring case. A null or unrecognized method matches neither "upload" nor "generate", so
	// neither package branch runs.
	if(addPackage && "upload".equalsIgnoreCase(packageXMLMethod) && PropertiesUtil.isEmptyOrNull(packageXML)) {
		result.add(new InvalidProperty("Nolio.packageXML", "To add package to deployment plan using upload option, package XML must be specified or select the option 'Generate Artifact Package XML' to generate a new package XML."));
	}
	
	// The slot flags are independent. If the 2nd and 4th flags are set, slots 0, 1 and 3 are
	// validated, and a set 3rd flag alone still checks slot 2 even when slot 1 is skipped.
	if(addPackage && "generate".equalsIgnoreCase(packageXMLMethod)) {
		//check artifact version 1 params
		result.addAll(validateArtifactVersion(properties, 0));
		
		if(secondArtifact)
			result.addAll(validateArtifactVersion(properties, 1));
		
		
		if(thirdArtifact)
			result.addAll(validateArtifactVersion(properties, 2));
		
		if(fourthArtifact)
			result.addAll(validateArtifactVersion(properties, 3));
		
		if(fifthArtifact)
			result.addAll(validateArtifactVersion(properties, 4));
	}
	
	// The manifest mirrors the package rule: its XML is required only for the "upload" method
	// while manifest updating is on.
	if(updateManifest && "upload".equalsIgnoreCase(manifestXMLMethod) && PropertiesUtil.isEmptyOrNull(manifestXML)) {
		result.add(new InvalidProperty("Nolio.manifestXML", "To update parameter values using upload manifest option, manifest xml must be provided or select the option 'Generate Release Manifest XML' to generate a new manifest XML."));
	}
	
	// When the manifest is generated, each value list is required only when its own flag is set.
	// Both lists may be reported together, and with both flags off this branch adds nothing.
	if(updateManifest && "generate".equalsIgnoreCase(manifestXMLMethod)) {
		if(updatePropertiesValue && PropertiesUtil.isEmptyOrNull(propValLists)) {
			result.add(new InvalidProperty("Nolio.propValLists", "To update property values, property value list must be specified."));
		}
		
		if(updateParamValues && PropertiesUtil.isEmptyOrNull(paramValLists)) {
			result.add(new InvalidProperty("Nolio.paramValLists", "To update parameter values, parameter value list must be specified."));
		}

	}


    // Entries appear in the order the checks ran: fixed fields first, then package, artifact slots
    // and manifest.
    return result;
  }
  
  /**
   * Checks one artifact slot. Every key is "Nolio.artivactVersion" followed by the index, a dot
   * and a field name, so index 2 reads "Nolio.artivactVersion2.artifactType". Type and definition
   * are always required, and the retrieval-agent and source choices then decide which further
   * fields must be filled.
   */
  private Collection<InvalidProperty> validateArtifactVersion(Map<String, String> properties, int index) {
  	List<InvalidProperty> result = new Vector<InvalidProperty>();
  	String artifactType = properties.get("Nolio.artivactVersion" + Integer.toString(index) + ".artifactType");
	String artifactDef = properties.get("Nolio.artivactVersion" + Integer.toString(index) + ".artifactDef");
	String retrievalAgent = properties.get("Nolio.artivactVersion" + Integer.toString(index) + ".retrievalAgent");
	String agentName = properties.get("Nolio.artivactVersion" + Integer.toString(index) + ".agentName");
	String groupName = properties.get("Nolio.artivactVersion" + Integer.toString(index) + ".groupName");
	
	String artifactSource = properties.get("Nolio.artivactVersion" + Integer.toString(index) + ".artifactSource");
	String httpUrl = properties.get("Nolio.artivactVersion" + Integer.toString(index) + ".httpUrl");
	String httpFilePath = properties.get("Nolio.artivactVersion" + Integer.toString(index) + ".httpFilePath");
	String repoUrl = properties.get("Nolio.artivactVersion" + Integer.toString(index) + ".repoUrl");
	String repoType = properties.get("Nolio.artivactVersion" + Integer.toString(index) + ".repoType");
	String repoGroupId = properties.get("Nolio.artivactVersion" + Integer.toString(index) + ".repoGroupId");
	String repoArtifactVer = properties.get("Nolio.artivactVersion" + Integer.toString(index) + ".repoArtifactVer");
	String remoteFilePath = properties.get("Nolio.artivactVersion" + Integer.toString(index) + ".remoteFilePath");
	String sshHostName = properties.get("Nolio.artivactVersion" + Integer.toString(index) + ".sshHostName");
	String sshFilePath = properties.get("Nolio.artivactVersion" + Integer.toString(index) + ".sshFilePath");
	String tfsUrl = properties.get("Nolio.artivactVersion" + Integer.toString(index) + ".tfsUrl");
	String tfsCmdLinePath = properties.get("Nolio.artivactVersion" + Integer.toString(index) + ".tfsCmdLinePath");
	String tfsCollName = properties.get("Nolio.artivactVersion" + Integer.toString(index) + ".tfsCollName");
	String tfsArtifactName = properties.get("Nolio.artivactVersion" + Integer.toString(index) + ".tfsArtifactName");
	String localFilePath = properties.get("Nolio.artivactVersion" + Integer.toString(index) + ".localFilePath");
	String svnUrl = properties.get("Nolio.artivactVersion" + Integer.toString(index) + ".svnUrl");
	String svnRev = properties.get("Nolio.artivactVersion" + Integer.toString(index) + ".svnRev");
	String svnFileName = properties.get("Nolio.artivactVersion" + Integer.toString(index) + ".svnFileName");
	String ftpHostName = properties.get("Nolio.artivactVersion" + Integer.toString(index) + ".ftpHostName");
	String ftpFilePath = properties.get("Nolio.artivactVersion" + Integer.toString(index) + ".ftpFilePath");
	  	
  	// A slot with only its type missing still goes on to the agent and source checks, so one slot
  	// can add several entries.
  	if (PropertiesUtil.isEmptyOrNull(artifactType)) {
      result.add(new InvalidProperty("Nolio.artivactVersion" + Integer.toString(index) + ".artifactType", "Artifact Type must be specified."));
    }
	if (PropertiesUtil.isEmptyOrNull(artifactDef)) {
      result.add(new InvalidProperty("Nolio.artivactVersion" + Integer.toString(index) + ".artifactDef", "Artifact definition must be specified."));
    }
	
	// "Default" is taken to mean nothing was chosen and is reported. A null or any other unlisted
	// value adds nothing from these three agent checks.
	if ("Default".equalsIgnoreCase(retrievalAgent)) {
      result.add(new InvalidProperty("Nolio.artivactVersion" + Integer.toString(index) + ".retrievalAgent", "Artifact retrieval agent or agent group must be selected."));
    }
	
	// The agent name is required only for "Agents" and the group name only for "Groups". A single
	// value can match at most one of them, so at most one of the two is ever reported.
	if ("Agents".equalsIgnoreCase(retrievalAgent) && PropertiesUtil.isEmptyOrNull(agentName)) {
      result.add(new InvalidProperty("Nolio.artivactVersion" + Integer.toString(index) + ".agentName", "Artifact retrieval agent name must be specified."));
    }
	
	if ("Groups".equalsIgnoreCase(retrievalAgent) && PropertiesUtil.isEmptyOrNull(groupName)) {
      result.add(new InvalidProperty("Nolio.artivactVersion" + Integer.toString(index) + ".groupName", "Artifact retrieval agent group name must be specified."));
    }
	
	// As with the agent, "Default" means no source was chosen. A null source matches no branch
	// below, so no source-specific field is checked.
	if ("Default".equalsIgnoreCase(artifactSource)) {
      result.add(new InvalidProperty("Nolio.artivactVersion" + Integer.toString(index) + ".artifactSource", "Artifact retrieval source must be selected."));
    }
	// Each source value selects its own set of required fields, compared ignoring case, so "http"
	// also selects this branch. Only one source branch can match for a given value.
	if("HTTP".equalsIgnoreCase(artifactSource)) {
		if (PropertiesUtil.isEmptyOrNull(httpUrl)) {
	      result.add(new InvalidProperty("Nolio.artivactVersion" + Integer.toString(index) + ".httpUrl", "Web server URL must be specified."));
	    }
		
		if (PropertiesUtil.isEmptyOrNull(httpFilePath)) {
	      result.add(new InvalidProperty("Nolio.artivactVersion" + Integer.toString(index) + ".httpFilePath", "Alias file name must be specified."));
	    }
	}
	
	// A repository source needs all four fields: type, URL, group ID and artifact version. Each
	// one that is blank is reported separately.
	if("REPOSITORY".equalsIgnoreCase(artifactSource)) {
		if (PropertiesUtil.isEmptyOrNull(repoType)) {
	      result.add(new InvalidProperty("Nolio.artivactVersion" + Integer.toString(index) + ".repoType", "Repository Type must be specified."));
	    }
		
		if (PropertiesUtil.isEmptyOrNull(repoUrl)) {
	      result.add(new InvalidProperty("Nolio.artivactVersion" + Integer.toString(index) + ".repoUrl", "Repository URL must be specified."));
	    }
		
		if (PropertiesUtil.isEmptyOrNull(repoGroupId)) {
	      result.add(new InvalidProperty("Nolio.artivactVersion" + Integer.toString(index) + ".repoGroupId", "Repository group ID must be specified."));
	    }
		
		if (PropertiesUtil.isEmptyOrNull(repoArtifactVer)) {
	      result.add(new InvalidProperty("Nolio.artivactVersion" + Integer.toString(index) + ".repoArtifactVer", "Repository artifact version must be specified."));
	    }
	}
	
	// The remote-file and local-file sources each need only a single path, so their check is
	// folded into one condition.
	if("REMOTE_FILE".equalsIgnoreCase(artifactSource) && PropertiesUtil.isEmptyOrNull(remoteFilePath)) {
		result.add(new InvalidProperty("Nolio.artivactVersion" + Integer.toString(index) + ".remoteFilePath", "Remote file path must be specified."));
	}
	
	// An SSH source needs both a host name and a file path.
	if("SSH".equalsIgnoreCase(artifactSource)) {
		if (PropertiesUtil.isEmptyOrNull(sshHostName)) {
	      result.add(new InvalidProperty("Nolio.artivactVersion" + Integer.toString(index) + ".sshHostName", "SSH host name must be specified."));
	    }
		
		if (PropertiesUtil.isEmptyOrNull(sshFilePath)) {
	      result.add(new InvalidProperty("Nolio.artivactVersion" + Integer.toString(index) + ".sshFilePath", "SSH file path must be specified."));
	    }
	}
	
	// A TFS source needs four fields, the command-line path among them.
	if("TFS".equalsIgnoreCase(artifactSource)) {
		if (PropertiesUtil.isEmptyOrNull(tfsUrl)) {
	      result.add(new InvalidProperty("Nolio.artivactVersion" + Integer.toString(index) + ".tfsUrl", "TFS URL must be specified."));
	    }
		
		if (PropertiesUtil.isEmptyOrNull(tfsCmdLinePath)) {
	      result.add(new InvalidProperty("Nolio.artivactVersion" + Integer.toString(index) + ".tfsCmdLinePath", "TFS command line path must be specified."));
	    }
		
		if (PropertiesUtil.isEmptyOrNull(tfsCollName)) {
	      result.add(new InvalidProperty("Nolio.artivactVersion" + Integer.toString(index) + ".tfsCollName", "TFS collection name must be specified."));
	    }
		
		if (PropertiesUtil.isEmptyOrNull(tfsArtifactName)) {
	      result.add(new InvalidProperty("Nolio.artivactVersion" + Integer.toString(index) + ".tfsArtifactName", "TFS artifact file name must be specified."));
	    }
	}
	
	if("LOCAL_FILE".equalsIgnoreCase(artifactSource) && PropertiesUtil.isEmptyOrNull(localFilePath)) {
		result.add(new InvalidProperty("Nolio.artivactVersion" + Integer.toString(index) + ".localFilePath", "Local file path must be specified."));
	}
	
	// The SVN revision is checked only for presence. Unlike the port, its text is not checked for
	// digits or range.
	if("SVN".equalsIgnoreCase(artifactSource)) {
		if (PropertiesUtil.isEmptyOrNull(svnUrl)) {
	      result.add(new InvalidProperty("Nolio.artivactVersion" + Integer.toString(index) + ".svnUrl", "SVN URL must be specified."));
	    }
		
		if (PropertiesUtil.isEmptyOrNull(svnRev)) {
	      result.add(new InvalidProperty("Nolio.artivactVersion" + Integer.toString(index) + ".svnRev", "SVN revision number must be specified."));
	    }
		
		if (PropertiesUtil.isEmptyOrNull(svnFileName)) {
	      result.add(new InvalidProperty("Nolio.artivactVersion" + Integer.toString(index) + ".svnFileName", "SVN file name must be specified."));
	    }
	}
	
	// An FTP source needs both a host name and a file path.
	if("FTP".equalsIgnoreCase(artifactSource)) {
		if (PropertiesUtil.isEmptyOrNull(ftpHostName)) {
	      result.add(new InvalidProperty("Nolio.artivactVersion" + Integer.toString(index) + ".ftpHostName", "FTP host name must be specified."));
	    }
		
		if (PropertiesUtil.isEmptyOrNull(ftpFilePath)) {
	      result.add(new InvalidProperty("Nolio.artivactVersion" + Integer.toString(index) + ".ftpFilePath", "FTP file path must be specified."));
	    }
	}
  	
  	// process merges this list into its own with addAll, so slot errors follow the earlier checks
  	// in slot order.
  	return result;
  }

}
