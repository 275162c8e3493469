/*
 * Builds one artifact-version settings object from a build step's run parameters, reading each
 * value under a key of the form "Nolio.artivactVersion" + index + "." + field. The constructor
 * does all the work in one pass. It takes the parameter map, logger and build number from a
 * BuildVariableUtil and reads the common settings. It then reads only the block of source-specific
 * settings that matches the artifactSource value. Most non-null values are passed through
 * injectTeamCityValues before being stored, and a missing key in the chosen block becomes an empty
 * string. After construction the object is read through getters, and only the artifact version can
 * be replaced.
 */
package CalroVel.agent;

import java.util.Map;

import jetbrains.buildServer.agent.BuildProgressLogger;

/**
 * Holds the configuration for the artifact version selected by index. Fields belonging to source
 * types other than the selected one are never assigned and so stay null rather than "". A caller
 * should check getSourceType before relying on which getters carry data.
 */
public class RAArtifactVersion {

    private final String artifactType;
    private final String artifactDef;
    /**
     * Not final, unlike the definition and type, because setArtifactVersion can replace the value
     * chosen in the constructor.
     */
    private String artifactVersion;
    private final String artifactVersionDesc;
    private final boolean storeInRepository;
    private final boolean validateMD5;
    /**
     * Raw value of the retrievalAgent key, stored without injectTeamCityValues. The constructor
     * compares it case-insensitively with "Agents" and "Groups" to decide whether agentName or
     * agentGroupName is filled; at most one of the two is ever set.
     */
    private String retrieveBy;
    private String agentName;
    private String agentGroupName;
    /**
     * Raw value of the artifactSource key, also stored without injection. It is matched
     * case-insensitively against HTTP, REPOSITORY, REMOTE_FILE, SSH, TFS, LOCAL_FILE, SVN and FTP.
     * A value matching none of them, including null, leaves every source-specific field null.
     */
    private String sourceType;
    /**
     * FTP settings, assigned only when sourceType is FTP. Port and timeout are kept as the
     * injected strings with no numeric parsing here, so both "21" and "abc" are accepted
     * unchanged.
     */
    private String ftpHostName;
    private String ftpPort;
    private String ftpUserName;
    private String ftpPassword;
    private String ftpFilePath;
    private String ftpSecuredConn;
    private String ftpTimeout;
    /**
     * HTTP settings, assigned only for the HTTP source; each one whose key is absent becomes "" on
     * its own.
     */
    private String httpUrl;
    private String httpUserName;
    private String httpPassword;
    private String httpFilePath;
    /**
     * SSH settings, assigned only for the SSH source. Password and keystore values are read
     * separately, so a configuration may fill either, both or neither, and each absent one becomes
     * "".
     */
    private String sshHostName;
    private String sshPort;
    private String sshUserName;
    private String sshPassword;
    private String sshKeyStoreFilePath;
    private String sshKeyStorePassword;
    private String sshFilePath;
    /**
     * SVN settings, assigned only for the SVN source. The revision number stays a string and
     * becomes "" when the svnRev key is absent.
     */
    private String svnUrl;
    private String svnUserName;
    private String svnPassword;
    private String svnRevisionNumber;
    /**
     * True only when the svnAllowUnRev value equals "true" ignoring case. It stays false for every
     * other source type because it is assigned only in the SVN branch.
     */
    private boolean svnAllowUnrevisioned;
    private String svnFileName;
    /**
     * Assigned only for the LOCAL_FILE source.
     */
    private String localFilePath;
    /**
     * REMOTE_FILE settings: the path, user name and password are the only values read for that
     * source.
     */
    private String remoteFilePath;
    private String remoteUserName;
    private String remotePassword;
    /**
     * Repository coordinates, assigned only for the REPOSITORY source. repoArtifactVersion comes
     * from the repoArtifactVer key and is separate from artifactVersion.
     */
    private String repositoryUrl;
    private String repoUserName;
    private String repoPassword;
    private String repoType;
    private String repoClassifier;
    private String repoGroupId;
    private String repoArtifactId;
    private String repoArtifactVersion;
    /**
     * TFS settings, assigned only for the TFS source. Two differ from their keys:
     * tfsCollectionName is read from tfsCollName and tfsArtifactFileName from tfsArtifactName.
     */
    private String tfsUrl;
    private String tfsUserName;
    private String tfsPassword;
    private String tfsVersion;
    private String tfsCmdLinePath;
    private String tfsCollectionName;
    private String tfsTargetItem;
    private String tfsArtifactFileName;
    /**
     * Copied from buildVariableUtil.getBuildNum(). Within this class it only appears in the log
     * line written when the version falls back to the template.
     */
    private String buildNum;
    /**
     * Map returned by buildVariableUtil.getTeamCityParameters(). Every lookup in the constructor
     * reads from it, so it must be non-null before any field is set.
     */
    private Map<String, String>     runParameters;
    /**
     * Selects this artifact's keys: index 3 reads "Nolio.artivactVersion3.artifactDef",
     * "Nolio.artivactVersion3.artifactSource" and so on. The keys must match that spelling exactly
     * or the lookup returns null.
     */
    private int index;
    /**
     * Logger taken from buildVariableUtil. It must be non-null, since the constructor writes to it
     * before reading any parameter.
     */
    private BuildProgressLogger LOG;

    /**
     * Null unless retrieveBy was "Agents" in any letter case; "" when that mode was chosen but the
     * agentName key was absent.
     */
    public String getAgentName() {
        return agentName;
    }

    /**
     * Null unless retrieveBy was "Groups" in any letter case; "" when that mode was chosen but the
     * groupName key was absent.
     */
    public String getAgentGroupName() {
        return agentGroupName;
    }

    public String getArtifactType() {
        return artifactType;
    }

    public String getArtifactDef() {
        return artifactDef;
    }

    public String getArtifactVersion() {
        return artifactVersion;
    }
    /**
     * Replaces whatever the constructor chose, including the "ArtifactVersion-${build}" fallback.
     * No injection or null check is applied to the new value.
     */
    public void setArtifactVersion(String artifactVersion) {
        this.artifactVersion = artifactVersion;
    }
    public String getArtifactVersionDesc() {
        return artifactVersionDesc;
    }

    /**
     * True only when storeInRepo was "true" in any case, e.g. "TRUE". Values such as "yes" or "1",
     * or a missing key, give false.
     */
    public boolean isStoreInRepository() {
        return storeInRepository;
    }
    /**
     * Parsed the same way as storeInRepository, from the validateMD5 key.
     */
    public boolean isValidateMD5() {
        return validateMD5;
    }
    /**
     * May be null when the retrievalAgent key is absent, because it is stored raw.
     */
    public String getRetrieveBy() {return retrieveBy;}
    /**
     * May be null, or any string that matched no branch, in which case all source getters return
     * null.
     */
    public String getSourceType() {
        return sourceType;
    }
    public String getFtpHostName() {
        return ftpHostName;
    }
    public String getFtpPort() {
        return ftpPort;
    }
    public String getFtpUserName() {
        return ftpUserName;
    }
    public String getFtpPassword() {
        return ftpPassword;
    }
    public String getFtpFilePath() {
        return ftpFilePath;
    }
    public String getFtpSecuredConn() {
        return ftpSecuredConn;
    }
    public String getFtpTimeout() {
        return ftpTimeout;
    }
    public String getHttpUrl() {
        return httpUrl;
    }
    public String getHttpUserName() {
        return httpUserName;
    }
    public String getHttpPassword() {
        return httpPassword;
    }
    public String getHttpFilePath() {
        return httpFilePath;
    }
    public String getSshHostName() {
        return sshHostName;
    }
    public String getSshPort() {
        return sshPort;
    }
    public String getSshUserName() {
        return sshUserName;
    }
    public String getSshPassword() {
        return sshPassword;
    }
    public String getSshKeyStoreFilePath() {
        return sshKeyStoreFilePath;
    }
    public String getSshKeyStorePassword() {
        return sshKeyStorePassword;
    }
    public String getSshFilePath() {
        return sshFilePath;
    }
    public String getSvnUrl() {
        return svnUrl;
    }
    public String getSvnUserName() {
        return svnUserName;
    }
    public String getSvnPassword() {
        return svnPassword;
    }
    public String getSvnRevisionNumber() {
        return svnRevisionNumber;
    }
    public boolean isSvnAllowUnrevisioned() {
        return svnAllowUnrevisioned;
    }
    public String getSvnFileName() {
        return svnFileName;
    }
    public String getLocalFilePath() {
        return localFilePath;
    }
    public String getRemoteFilePath() {
        return remoteFilePath;
    }
    public String getRemoteUserName() {
        return remoteUserName;
    }
    public String getRemotePassword() {
        return remotePassword;
    }
    /**
     * Each repository getter returns null unless sourceType was REPOSITORY.
     */
    public String getRepositoryUrl() {return repositoryUrl;}
    public String getRepoUserName() {return repoUserName;}
    public String getRepoPassword() {return repoPassword;}
    public String getRepoType() {return repoType;}
    public String getRepoClassifier() {return repoClassifier;}
    public String getRepoGroupId() {return repoGroupId;}
    public String getRepoArtifactId() {return repoArtifactId;}
    public String getRepoArtifactVersion() {return repoArtifactVersion;}
    /**
     * Each TFS getter returns null unless sourceType was TFS.
     */
    public String getTfsUrl() {return tfsUrl;}
    public String getTfsUserName() {return tfsUserName;}
    public String getTfsPassword() {return tfsPassword;}
    public String getTfsVersion() {return tfsVersion;}
    public String getTfsCmdLinePath() {return tfsCmdLinePath;}
    public String getTfsCollectionName() {return tfsCollectionName;}
    public String getTfsTargetItem() {return tfsTargetItem;}
    public String getTfsArtifactFileName() {return tfsArtifactFileName;}

    /**
     * Reads every setting for one artifact version in a fixed order: collaborators first, then
     * definition, type, version, description, the two flags, the retrieval mode and finally one
     * source block. buildVariableUtil must be non-null and return a non-null parameter map and
     * logger, otherwise the first lookup or log call fails.
     */
    public RAArtifactVersion(BuildVariableUtil buildVariableUtil, int index) {
        this.runParameters = buildVariableUtil.getTeamCityParameters();
        this.index = index;
        this.LOG = buildVariableUtil.getLOG();
        this.buildNum = buildVariableUtil.getBuildNum();
        // Written before any parameter is read, so a failure later in the constructor still leaves
        // this line in the build log.
        LOG.message("Initializing Artifact Version # " + index);
        // artifactDef and artifactType go to injectTeamCityValues without a null check, unlike
        // most keys. What they hold when the key is absent therefore depends on how that method
        // treats null.
        this.artifactDef = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".artifactDef"));
        this.artifactType = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".artifactType"));

        // Only a missing key triggers the fallback. A key that is present with an empty value goes
        // through the else branch instead.
        if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".artifactVersion") == null){
            // Logs the literal template text, not the resolved value, followed by the build number
            // so the two can be compared in the build log.
            LOG.message("ArtifactVersion-${build}");
            LOG.message("Build number is " + this.buildNum);
            // The template "ArtifactVersion-${build}" is handed to injectTeamCityValues, and the
            // result is logged on the next line.
            this.artifactVersion = buildVariableUtil.injectTeamCityValues("ArtifactVersion-${build}");
            LOG.message("Assigning artifact version name " + this.artifactVersion);
        } else {
            this.artifactVersion = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".artifactVersion"));
        }

        // A missing description becomes "" directly instead of going through injectTeamCityValues.
        if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".artifactVersionDesc") == null){
            this.artifactVersionDesc = "";
        } else {
            this.artifactVersionDesc = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".artifactVersionDesc"));
        }
        // Boolean.valueOf(String) yields true only for "true" ignoring case and false for null,
        // and equals(true) compares against a boxed true. A missing key therefore gives false
        // without throwing.
        this.storeInRepository = Boolean.valueOf(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".storeInRepo")).equals(true);
        this.validateMD5 = Boolean.valueOf(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".validateMD5")).equals(true);
        // Read raw, so a value such as "${mode}" is compared as written and matches neither
        // "Agents" nor "Groups".
        this.retrieveBy = this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".retrievalAgent");
        // "Agents".equalsIgnoreCase(null) returns false, so a missing retrievalAgent leaves both
        // agentName and agentGroupName null.
        if ("Agents".equalsIgnoreCase(this.retrieveBy)) {
            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".agentName") == null) {
                this.agentName = "";
            } else {
                this.agentName = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".agentName"));
            }
        } else if ("Groups".equalsIgnoreCase(this.retrieveBy)) {
            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".groupName") == null) {
                this.agentGroupName = "";
            } else {
                this.agentGroupName = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".groupName"));
            }
        }
        // Only the first matching branch below runs. For example, "http" selects the HTTP block
        // and leaves the FTP, SSH and all other source fields null.
        this.sourceType = this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".artifactSource");
        // Reads the httpUrl, httpUsername, httpPassword and httpFilePath keys. The keys use
        // lower-case "name" while the fields use UserName.
        if ("HTTP".equalsIgnoreCase(this.sourceType)) {
            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".httpUrl") == null) {
                this.httpUrl = "";
            } else {
                this.httpUrl = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".httpUrl"));
            }

            // Same pattern as each key in every block: absent gives "", present is injected and
            // stored.
            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".httpUsername") == null) {
                this.httpUserName = "";
            } else {
                this.httpUserName = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".httpUsername"));
            }

            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".httpPassword") == null) {
                this.httpPassword = "";
            } else {
                this.httpPassword = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".httpPassword"));
            }

            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".httpFilePath") == null) {
                this.httpFilePath = "";
            } else {
                this.httpFilePath = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".httpFilePath"));
            }
        } else if ("REPOSITORY".equalsIgnoreCase(this.sourceType)) {
            // Reads seven keys: repoUrl, repoUsername, repoPassword, repoType, repoClassifier,
            // repoGroupId and repoArtifactVer.
            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".repoUrl") == null) {
                this.repositoryUrl = "";
            } else {
                this.repositoryUrl = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".repoUrl"));
            }

            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".repoUsername") == null) {
                    this.repoUserName = "";
            } else {
                this.repoUserName = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".repoUsername"));
            }

            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".repoPassword") == null) {
                this.repoPassword = "";
            } else {
                this.repoPassword = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".repoPassword"));
            }

            // repoType is stored as free text after injection; no check against a known list
            // happens here.
            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".repoType") == null) {
                this.repoType = "";
            } else {
                this.repoType = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".repoType"));
            }

            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".repoClassifier") == null) {
                this.repoClassifier = "";
            } else {
                this.repoClassifier = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".repoClassifier"));
            }

            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".repoGroupId") == null) {
                this.repoGroupId = "";
            } else {
                this.repoGroupId = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".repoGroupId"));
            }

            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".repoArtifactId") == null) {
                this.repoArtifactId = "";
            } else {
                this.repoArtifactId = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".repoArtifactId"));
            }

            // The key suffix is repoArtifactVer, shorter than the field name, so configuration
            // must use that exact form.
            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".repoArtifactVer") == null) {
                this.repoArtifactVersion = "";
            } else {
                this.repoArtifactVersion = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".repoArtifactVer"));
            }

        } else if ("REMOTE_FILE".equalsIgnoreCase(this.sourceType)) {
            // REMOTE_FILE reads remoteUsername, remotePassword and remoteFilePath, in that order,
            // each defaulting to "".
            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".remoteUsername") == null) {
                this.remoteUserName = "";
            } else {
                this.remoteUserName = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".remoteUsername"));
            }

            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".remotePassword") == null) {
                this.remotePassword = "";
            } else {
                this.remotePassword = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".remotePassword"));
            }

            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".remoteFilePath") == null) {
                this.remoteFilePath = "";
            } else {
                this.remoteFilePath = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".remoteFilePath"));
            }

        } else if ("SSH".equalsIgnoreCase(this.sourceType)) {
            // Reads seven keys: host name, port, user name, password, keystore file path, keystore
            // password and file path.
            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".sshHostName") == null) {
                this.sshHostName = "";
            } else {
                this.sshHostName = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".sshHostName"));
            }

            // The SSH port stays a string, so "" is stored when the key is absent.
            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".sshPort") == null) {
                this.sshPort = "";
            } else {
                this.sshPort = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".sshPort"));
            }

            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".sshUsername") == null) {
                this.sshUserName = "";
            } else {
                this.sshUserName = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".sshUsername"));
            }

            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".sshPassword") == null) {
                this.sshPassword = "";
            } else {
                this.sshPassword = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".sshPassword"));
            }

            // The keys spell Keystore with a lower-case s while the fields use KeyStore; only the
            // key spelling matters for lookup.
            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".sshKeystoreFilePath") == null) {
                this.sshKeyStoreFilePath = "";
            } else {
                this.sshKeyStoreFilePath = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".sshKeystoreFilePath"));
            }

            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".sshKeystorePassword") == null) {
                this.sshKeyStorePassword = "";
            } else {
                this.sshKeyStorePassword = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".sshKeystorePassword"));
            }

            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".sshFilePath") == null) {
                this.sshFilePath = "";
            } else {
                this.sshFilePath = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".sshFilePath"));
            }

        }else if ("TFS".equalsIgnoreCase(this.sourceType)) {
            // Reads eight keys: tfsUrl, tfsUsername, tfsPassword, tfsVersion, tfsCmdLinePath,
            // tfsCollName, tfsTargetItem and tfsArtifactName.
            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".tfsUrl") == null) {
                this.tfsUrl = "";
            } else {
                this.tfsUrl = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".tfsUrl"));
            }

            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".tfsUsername") == null) {
                this.tfsUserName = "";
            } else {
                this.tfsUserName = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".tfsUsername"));
            }

            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".tfsPassword") == null) {
                this.tfsPassword = "";
            } else {
                this.tfsPassword = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".tfsPassword"));
            }

            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".tfsVersion") == null) {
                this.tfsVersion = "";
            } else {
                this.tfsVersion = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".tfsVersion"));
            }

            // The command-line path is stored as text only; nothing here checks that it exists.
            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".tfsCmdLinePath") == null) {
                this.tfsCmdLinePath = "";
            } else {
                this.tfsCmdLinePath = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".tfsCmdLinePath"));
            }

            // Key suffix tfsCollName fills tfsCollectionName.
            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".tfsCollName") == null) {
                this.tfsCollectionName = "";
            } else {
                this.tfsCollectionName = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".tfsCollName"));
            }

            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".tfsTargetItem") == null) {
                this.tfsTargetItem = "";
            } else {
                this.tfsTargetItem = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".tfsTargetItem"));
            }

            // Key suffix tfsArtifactName fills tfsArtifactFileName.
            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".tfsArtifactName") == null) {
                this.tfsArtifactFileName = "";
            } else {
                this.tfsArtifactFileName = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".tfsArtifactName"));
            }
        } else if ("LOCAL_FILE".equalsIgnoreCase(this.sourceType)) {
            // LOCAL_FILE needs only one key; an absent localFilePath gives "".
            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".localFilePath") == null) {
                this.localFilePath = "";
            } else {
                this.localFilePath = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".localFilePath"));
            }
        } else if ("SVN".equalsIgnoreCase(this.sourceType)){
            // Reads svnUrl, svnUsername, svnPassword, svnRev, svnAllowUnRev and svnFileName.
            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".svnUrl") == null) {
                this.svnUrl = "";
            } else {
                this.svnUrl = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".svnUrl"));
            }

            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".svnUsername") == null) {
                this.svnUserName = "";
            } else {
                this.svnUserName = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".svnUsername"));
            }

            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".svnPassword") == null) {
                this.svnPassword = "";
            } else {
                this.svnPassword = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".svnPassword"));
            }

            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".svnRev") == null) {
                this.svnRevisionNumber = "";
            } else {
                this.svnRevisionNumber = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".svnRev"));
            }

            // Parsed raw without injectTeamCityValues, so a value such as "${flag}" gives false
            // even if it would resolve to true.
            this.svnAllowUnrevisioned = Boolean.valueOf(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".svnAllowUnRev")).equals(true);

            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".svnFileName") == null) {
                this.svnFileName = "";
            } else {
                this.svnFileName = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".svnFileName"));
            }
        }
        else if ("FTP".equalsIgnoreCase(this.sourceType)) {
            // Reads seven keys: host name, port, user name, password, file path,
            // secured-connection flag and timeout.
            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".ftpHostName") == null) {
                this.ftpHostName = "";
            } else {
                this.ftpHostName = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".ftpHostName"));
            }

            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".ftpPort") == null) {
                this.ftpPort = "";
            } else {
                this.ftpPort = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".ftpPort"));
            }

            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".ftpUsername") == null) {
                this.ftpUserName = "";
            } else {
                this.ftpUserName = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".ftpUsername"));
            }

            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".ftpPassword") == null) {
                this.ftpPassword = "";
            } else {
                this.ftpPassword = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".ftpPassword"));
            }

            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".ftpFilePath") == null) {
                this.ftpFilePath = "";
            } else {
                this.ftpFilePath = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".ftpFilePath"));
            }

            // Kept as an injected string, unlike storeInRepo or validateMD5, which are parsed to
            // booleans.
            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".ftpSecuredConn") == null) {
                this.ftpSecuredConn = "";
            } else {
                this.ftpSecuredConn = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".ftpSecuredConn"));
            }

            // The timeout string is not parsed here, so its unit and range are left to whatever
            // reads getFtpTimeout.
            if (this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".ftpTimeout") == null) {
                this.ftpTimeout = "";
            } else {
                this.ftpTimeout = buildVariableUtil.injectTeamCityValues(this.runParameters.get("Nolio.artivactVersion" + Integer.toString(this.index) + ".ftpTimeout"));
            }
        }
        // Reached on every path through the constructor, including when sourceType matched no
        // branch and no source fields were set.
        LOG.message("Initialization completed for Artifact Version # " + index);
    }
}
