<%-- The runner's settings, each under the key that NolioRunTypePropertiesProcessor and RABuildRunner read. --%>
<%@ taglib prefix="props" tagdir="/WEB-INF/tags/props" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<jsp:useBean id="propertiesBean" scope="request" type="jetbrains.buildServer.controllers.BasePropertiesBean"/>

  <tr class="groupingTitle">
    <td colspan="2">RA server connection</td>
  </tr>
  <tr>
    <th><label for="Nolio.hostName">Host name:</label></th>
    <td><props:textProperty name="Nolio.hostName" className="longField"/><span class="error" id="error_Nolio.hostName"></span></td>
  </tr>
  <tr>
    <th><label for="Nolio.port">Port:</label></th>
    <td><props:textProperty name="Nolio.port" className="longField"/><span class="error" id="error_Nolio.port"></span></td>
  </tr>
  <tr>
    <th><label for="Nolio.userName">User name:</label></th>
    <td><props:textProperty name="Nolio.userName" className="longField"/><span class="error" id="error_Nolio.userName"></span></td>
  </tr>
  <tr>
    <th><label for="Nolio.password">Password:</label></th>
    <td><props:passwordProperty name="Nolio.password" className="longField"/><span class="error" id="error_Nolio.password"></span></td>
  </tr>
  <tr>
    <th><label for="Nolio.useSSL">Use SSL:</label></th>
    <td><props:checkboxProperty name="Nolio.useSSL"/></td>
  </tr>
  <tr>
    <th><label for="Nolio.TimeOut">Timeout (seconds):</label></th>
    <td><props:textProperty name="Nolio.TimeOut" className="longField"/></td>
  </tr>
  <tr class="groupingTitle">
    <td colspan="2">Deployment</td>
  </tr>
  <tr>
    <th><label for="Nolio.applicationName">Application:</label></th>
    <td><props:textProperty name="Nolio.applicationName" className="longField"/><span class="error" id="error_Nolio.applicationName"></span></td>
  </tr>
  <tr>
    <th><label for="Nolio.projectName">Project:</label></th>
    <td><props:textProperty name="Nolio.projectName" className="longField"/><span class="error" id="error_Nolio.projectName"></span></td>
  </tr>
  <tr>
    <th><label for="Nolio.templateCategoryName">Template category:</label></th>
    <td><props:textProperty name="Nolio.templateCategoryName" className="longField"/><span class="error" id="error_Nolio.templateCategoryName"></span></td>
  </tr>
  <tr>
    <th><label for="Nolio.templateName">Template:</label></th>
    <td><props:textProperty name="Nolio.templateName" className="longField"/><span class="error" id="error_Nolio.templateName"></span></td>
  </tr>
  <tr>
    <th><label for="Nolio.deploymentPlanName">Deployment plan name:</label></th>
    <td><props:textProperty name="Nolio.deploymentPlanName" className="longField"/></td>
  </tr>
  <tr>
    <th><label for="Nolio.deploymentPlanDesc">Deployment plan description:</label></th>
    <td><props:textProperty name="Nolio.deploymentPlanDesc" className="longField"/></td>
  </tr>
  <tr>
    <th><label for="Nolio.deploymentName">Deployment name:</label></th>
    <td><props:textProperty name="Nolio.deploymentName" className="longField"/></td>
  </tr>
  <tr>
    <th><label for="Nolio.deploymentDesc">Deployment description:</label></th>
    <td><props:textProperty name="Nolio.deploymentDesc" className="longField"/></td>
  </tr>
  <tr>
    <th><label for="Nolio.buildName">Build name:</label></th>
    <td><props:textProperty name="Nolio.buildName" className="longField"/></td>
  </tr>
  <tr>
    <th><label for="Nolio.envName">Environments (comma separated):</label></th>
    <td><props:textProperty name="Nolio.envName" className="longField"/><span class="error" id="error_Nolio.envName"></span></td>
  </tr>
  <tr>
    <th><label for="Nolio.depStageToExecute">Stage to execute:</label></th>
    <td>
      <props:selectProperty name="Nolio.depStageToExecute">
        <props:option value="Full">Full</props:option>
        <props:option value="None">None</props:option>
        <props:option value="Initialization">Initialization</props:option>
        <props:option value="Validation">Validation</props:option>
        <props:option value="Approval-Gate">Approval-Gate</props:option>
        <props:option value="Distribute-Execution-Server">Distribute-Execution-Server</props:option>
        <props:option value="Distribute-Agent">Distribute-Agent</props:option>
        <props:option value="Deployment">Deployment</props:option>
        <props:option value="Post-Deployment">Post-Deployment</props:option>
      </props:selectProperty>
    </td>
  </tr>
  <tr>
    <th><label for="Nolio.runASync">Run asynchronously:</label></th>
    <td><props:checkboxProperty name="Nolio.runASync"/></td>
  </tr>
  <tr class="groupingTitle">
    <td colspan="2">Artifact package</td>
  </tr>
  <tr>
    <th><label for="Nolio.addPackage">Add package:</label></th>
    <td><props:checkboxProperty name="Nolio.addPackage"/></td>
  </tr>
  <tr>
    <th><label for="Nolio.packageXMLMethod">Package XML method:</label></th>
    <td>
      <props:selectProperty name="Nolio.packageXMLMethod">
        <props:option value="upload">upload</props:option>
        <props:option value="generate">generate</props:option>
      </props:selectProperty>
    </td>
  </tr>
  <tr>
    <th><label for="Nolio.packageXML">Package XML:</label></th>
    <td><props:textProperty name="Nolio.packageXML" className="longField"/><span class="error" id="error_Nolio.packageXML"></span></td>
  </tr>
  <tr>
    <th><label for="Nolio.packageName">Package name:</label></th>
    <td><props:textProperty name="Nolio.packageName" className="longField"/></td>
  </tr>
  <tr>
    <th><label for="Nolio.packageDesc">Package description:</label></th>
    <td><props:textProperty name="Nolio.packageDesc" className="longField"/></td>
  </tr>
  <tr>
    <th><label for="Nolio.2ndArtifact">Add the 2nd artifact:</label></th>
    <td><props:checkboxProperty name="Nolio.2ndArtifact"/></td>
  </tr>
  <tr>
    <th><label for="Nolio.3rdArtifact">Add the 3rd artifact:</label></th>
    <td><props:checkboxProperty name="Nolio.3rdArtifact"/></td>
  </tr>
  <tr>
    <th><label for="Nolio.4thArtifact">Add the 4th artifact:</label></th>
    <td><props:checkboxProperty name="Nolio.4thArtifact"/></td>
  </tr>
  <tr>
    <th><label for="Nolio.5thArtifact">Add the 5th artifact:</label></th>
    <td><props:checkboxProperty name="Nolio.5thArtifact"/></td>
  </tr>
<c:forEach var="slot" begin="0" end="4">
<c:set var="key" value="Nolio.artivactVersion${slot}."/>
  <tr class="groupingTitle">
    <td colspan="2">Artifact ${slot + 1}</td>
  </tr>
  <tr>
    <th><label for="${key}artifactType">Artifact type:</label></th>
    <td><props:textProperty name="${key}artifactType" className="longField"/><span class="error" id="error_${key}artifactType"></span></td>
  </tr>
  <tr>
    <th><label for="${key}artifactDef">Artifact definition:</label></th>
    <td><props:textProperty name="${key}artifactDef" className="longField"/><span class="error" id="error_${key}artifactDef"></span></td>
  </tr>
  <tr>
    <th><label for="${key}artifactVersion">Artifact version:</label></th>
    <td><props:textProperty name="${key}artifactVersion" className="longField"/></td>
  </tr>
  <tr>
    <th><label for="${key}artifactVersionDesc">Artifact version description:</label></th>
    <td><props:textProperty name="${key}artifactVersionDesc" className="longField"/></td>
  </tr>
  <tr>
    <th><label for="${key}storeInRepo">Store in repository:</label></th>
    <td><props:checkboxProperty name="${key}storeInRepo"/></td>
  </tr>
  <tr>
    <th><label for="${key}validateMD5">Validate MD5:</label></th>
    <td><props:checkboxProperty name="${key}validateMD5"/></td>
  </tr>
  <tr>
    <th><label for="${key}retrievalAgent">Retrieval agent:</label></th>
    <td>
      <props:selectProperty name="${key}retrievalAgent">
        <props:option value="Default">Default</props:option>
        <props:option value="Agents">Agents</props:option>
        <props:option value="Groups">Groups</props:option>
      </props:selectProperty>
      <span class="error" id="error_${key}retrievalAgent"></span>
    </td>
  </tr>
  <tr>
    <th><label for="${key}agentName">Agent name:</label></th>
    <td><props:textProperty name="${key}agentName" className="longField"/><span class="error" id="error_${key}agentName"></span></td>
  </tr>
  <tr>
    <th><label for="${key}groupName">Agent group name:</label></th>
    <td><props:textProperty name="${key}groupName" className="longField"/><span class="error" id="error_${key}groupName"></span></td>
  </tr>
  <tr>
    <th><label for="${key}artifactSource">Source:</label></th>
    <td>
      <props:selectProperty name="${key}artifactSource">
        <props:option value="Default">Default</props:option>
        <props:option value="FTP">FTP</props:option>
        <props:option value="HTTP">HTTP</props:option>
        <props:option value="SSH">SSH</props:option>
        <props:option value="SVN">SVN</props:option>
        <props:option value="LOCAL_FILE">LOCAL_FILE</props:option>
        <props:option value="REMOTE_FILE">REMOTE_FILE</props:option>
        <props:option value="REPOSITORY">REPOSITORY</props:option>
        <props:option value="TFS">TFS</props:option>
      </props:selectProperty>
      <span class="error" id="error_${key}artifactSource"></span>
    </td>
  </tr>
  <tr>
    <th><label for="${key}ftpHostName">FTP host name:</label></th>
    <td><props:textProperty name="${key}ftpHostName" className="longField"/><span class="error" id="error_${key}ftpHostName"></span></td>
  </tr>
  <tr>
    <th><label for="${key}ftpPort">FTP port:</label></th>
    <td><props:textProperty name="${key}ftpPort" className="longField"/></td>
  </tr>
  <tr>
    <th><label for="${key}ftpUsername">FTP user name:</label></th>
    <td><props:textProperty name="${key}ftpUsername" className="longField"/></td>
  </tr>
  <tr>
    <th><label for="${key}ftpPassword">FTP password:</label></th>
    <td><props:passwordProperty name="${key}ftpPassword" className="longField"/></td>
  </tr>
  <tr>
    <th><label for="${key}ftpFilePath">FTP file path:</label></th>
    <td><props:textProperty name="${key}ftpFilePath" className="longField"/><span class="error" id="error_${key}ftpFilePath"></span></td>
  </tr>
  <tr>
    <th><label for="${key}ftpSecuredConn">FTP secured connection:</label></th>
    <td><props:checkboxProperty name="${key}ftpSecuredConn"/></td>
  </tr>
  <tr>
    <th><label for="${key}ftpTimeout">FTP timeout:</label></th>
    <td><props:textProperty name="${key}ftpTimeout" className="longField"/></td>
  </tr>
  <tr>
    <th><label for="${key}httpUrl">Web server URL:</label></th>
    <td><props:textProperty name="${key}httpUrl" className="longField"/><span class="error" id="error_${key}httpUrl"></span></td>
  </tr>
  <tr>
    <th><label for="${key}httpUsername">HTTP user name:</label></th>
    <td><props:textProperty name="${key}httpUsername" className="longField"/></td>
  </tr>
  <tr>
    <th><label for="${key}httpPassword">HTTP password:</label></th>
    <td><props:passwordProperty name="${key}httpPassword" className="longField"/></td>
  </tr>
  <tr>
    <th><label for="${key}httpFilePath">Alias file name:</label></th>
    <td><props:textProperty name="${key}httpFilePath" className="longField"/><span class="error" id="error_${key}httpFilePath"></span></td>
  </tr>
  <tr>
    <th><label for="${key}sshHostName">SSH host name:</label></th>
    <td><props:textProperty name="${key}sshHostName" className="longField"/><span class="error" id="error_${key}sshHostName"></span></td>
  </tr>
  <tr>
    <th><label for="${key}sshPort">SSH port:</label></th>
    <td><props:textProperty name="${key}sshPort" className="longField"/></td>
  </tr>
  <tr>
    <th><label for="${key}sshUsername">SSH user name:</label></th>
    <td><props:textProperty name="${key}sshUsername" className="longField"/></td>
  </tr>
  <tr>
    <th><label for="${key}sshPassword">SSH password:</label></th>
    <td><props:passwordProperty name="${key}sshPassword" className="longField"/></td>
  </tr>
  <tr>
    <th><label for="${key}sshKeystoreFilePath">SSH keystore file path:</label></th>
    <td><props:textProperty name="${key}sshKeystoreFilePath" className="longField"/></td>
  </tr>
  <tr>
    <th><label for="${key}sshKeystorePassword">SSH keystore password:</label></th>
    <td><props:passwordProperty name="${key}sshKeystorePassword" className="longField"/></td>
  </tr>
  <tr>
    <th><label for="${key}sshFilePath">SSH file path:</label></th>
    <td><props:textProperty name="${key}sshFilePath" className="longField"/><span class="error" id="error_${key}sshFilePath"></span></td>
  </tr>
  <tr>
    <th><label for="${key}svnUrl">SVN URL:</label></th>
    <td><props:textProperty name="${key}svnUrl" className="longField"/><span class="error" id="error_${key}svnUrl"></span></td>
  </tr>
  <tr>
    <th><label for="${key}svnUsername">SVN user name:</label></th>
    <td><props:textProperty name="${key}svnUsername" className="longField"/></td>
  </tr>
  <tr>
    <th><label for="${key}svnPassword">SVN password:</label></th>
    <td><props:passwordProperty name="${key}svnPassword" className="longField"/></td>
  </tr>
  <tr>
    <th><label for="${key}svnRev">SVN revision number:</label></th>
    <td><props:textProperty name="${key}svnRev" className="longField"/><span class="error" id="error_${key}svnRev"></span></td>
  </tr>
  <tr>
    <th><label for="${key}svnAllowUnRev">SVN allow unrevisioned:</label></th>
    <td><props:checkboxProperty name="${key}svnAllowUnRev"/></td>
  </tr>
  <tr>
    <th><label for="${key}svnFileName">SVN file name:</label></th>
    <td><props:textProperty name="${key}svnFileName" className="longField"/><span class="error" id="error_${key}svnFileName"></span></td>
  </tr>
  <tr>
    <th><label for="${key}localFilePath">Local file path:</label></th>
    <td><props:textProperty name="${key}localFilePath" className="longField"/><span class="error" id="error_${key}localFilePath"></span></td>
  </tr>
  <tr>
    <th><label for="${key}remoteFilePath">Remote file path:</label></th>
    <td><props:textProperty name="${key}remoteFilePath" className="longField"/><span class="error" id="error_${key}remoteFilePath"></span></td>
  </tr>
  <tr>
    <th><label for="${key}remoteUsername">Remote user name:</label></th>
    <td><props:textProperty name="${key}remoteUsername" className="longField"/></td>
  </tr>
  <tr>
    <th><label for="${key}remotePassword">Remote password:</label></th>
    <td><props:passwordProperty name="${key}remotePassword" className="longField"/></td>
  </tr>
  <tr>
    <th><label for="${key}repoUrl">Repository URL:</label></th>
    <td><props:textProperty name="${key}repoUrl" className="longField"/><span class="error" id="error_${key}repoUrl"></span></td>
  </tr>
  <tr>
    <th><label for="${key}repoUsername">Repository user name:</label></th>
    <td><props:textProperty name="${key}repoUsername" className="longField"/></td>
  </tr>
  <tr>
    <th><label for="${key}repoPassword">Repository password:</label></th>
    <td><props:passwordProperty name="${key}repoPassword" className="longField"/></td>
  </tr>
  <tr>
    <th><label for="${key}repoType">Repository type:</label></th>
    <td><props:textProperty name="${key}repoType" className="longField"/><span class="error" id="error_${key}repoType"></span></td>
  </tr>
  <tr>
    <th><label for="${key}repoClassifier">Repository classifier:</label></th>
    <td><props:textProperty name="${key}repoClassifier" className="longField"/></td>
  </tr>
  <tr>
    <th><label for="${key}repoGroupId">Repository group ID:</label></th>
    <td><props:textProperty name="${key}repoGroupId" className="longField"/><span class="error" id="error_${key}repoGroupId"></span></td>
  </tr>
  <tr>
    <th><label for="${key}repoArtifactId">Repository artifact ID:</label></th>
    <td><props:textProperty name="${key}repoArtifactId" className="longField"/></td>
  </tr>
  <tr>
    <th><label for="${key}repoArtifactVer">Repository artifact version:</label></th>
    <td><props:textProperty name="${key}repoArtifactVer" className="longField"/><span class="error" id="error_${key}repoArtifactVer"></span></td>
  </tr>
  <tr>
    <th><label for="${key}tfsUrl">TFS URL:</label></th>
    <td><props:textProperty name="${key}tfsUrl" className="longField"/><span class="error" id="error_${key}tfsUrl"></span></td>
  </tr>
  <tr>
    <th><label for="${key}tfsUsername">TFS user name:</label></th>
    <td><props:textProperty name="${key}tfsUsername" className="longField"/></td>
  </tr>
  <tr>
    <th><label for="${key}tfsPassword">TFS password:</label></th>
    <td><props:passwordProperty name="${key}tfsPassword" className="longField"/></td>
  </tr>
  <tr>
    <th><label for="${key}tfsVersion">TFS version:</label></th>
    <td><props:textProperty name="${key}tfsVersion" className="longField"/></td>
  </tr>
  <tr>
    <th><label for="${key}tfsCmdLinePath">TFS command line path:</label></th>
    <td><props:textProperty name="${key}tfsCmdLinePath" className="longField"/><span class="error" id="error_${key}tfsCmdLinePath"></span></td>
  </tr>
  <tr>
    <th><label for="${key}tfsCollName">TFS collection name:</label></th>
    <td><props:textProperty name="${key}tfsCollName" className="longField"/><span class="error" id="error_${key}tfsCollName"></span></td>
  </tr>
  <tr>
    <th><label for="${key}tfsTargetItem">TFS target item:</label></th>
    <td><props:textProperty name="${key}tfsTargetItem" className="longField"/></td>
  </tr>
  <tr>
    <th><label for="${key}tfsArtifactName">TFS artifact file name:</label></th>
    <td><props:textProperty name="${key}tfsArtifactName" className="longField"/><span class="error" id="error_${key}tfsArtifactName"></span></td>
  </tr>
</c:forEach>
  <tr class="groupingTitle">
    <td colspan="2">Release manifest</td>
  </tr>
  <tr>
    <th><label for="Nolio.updateManifest">Update manifest:</label></th>
    <td><props:checkboxProperty name="Nolio.updateManifest"/></td>
  </tr>
  <tr>
    <th><label for="Nolio.manifestXMLMethod">Manifest XML method:</label></th>
    <td>
      <props:selectProperty name="Nolio.manifestXMLMethod">
        <props:option value="upload">upload</props:option>
        <props:option value="generate">generate</props:option>
      </props:selectProperty>
    </td>
  </tr>
  <tr>
    <th><label for="Nolio.manifestXML">Manifest XML:</label></th>
    <td><props:textProperty name="Nolio.manifestXML" className="longField"/><span class="error" id="error_Nolio.manifestXML"></span></td>
  </tr>
  <tr>
    <th><label for="Nolio.updatePropertiesValue">Update property values:</label></th>
    <td><props:checkboxProperty name="Nolio.updatePropertiesValue"/></td>
  </tr>
  <tr>
    <th><label for="Nolio.propValLists">Property values (name=value, ...):</label></th>
    <td><props:textProperty name="Nolio.propValLists" className="longField"/><span class="error" id="error_Nolio.propValLists"></span></td>
  </tr>
  <tr>
    <th><label for="Nolio.updateParamValues">Update parameter values:</label></th>
    <td><props:checkboxProperty name="Nolio.updateParamValues"/></td>
  </tr>
  <tr>
    <th><label for="Nolio.paramValLists">Parameter values (Stage/Step/Process/Type/Path=Value, ...):</label></th>
    <td><props:textProperty name="Nolio.paramValLists" className="longField"/><span class="error" id="error_Nolio.paramValLists"></span></td>
  </tr>
