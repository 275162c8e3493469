<%-- The runner's main settings, read only. --%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<jsp:useBean id="propertiesBean" scope="request" type="jetbrains.buildServer.controllers.BasePropertiesBean"/>

<div class="parameter">
  RA server: <strong><c:out value="${propertiesBean.properties['Nolio.hostName']}"/>:<c:out value="${propertiesBean.properties['Nolio.port']}"/></strong>
</div>
<div class="parameter">
  Application: <strong><c:out value="${propertiesBean.properties['Nolio.applicationName']}"/></strong>
</div>
<div class="parameter">
  Environments: <strong><c:out value="${propertiesBean.properties['Nolio.envName']}"/></strong>
</div>
<div class="parameter">
  Stage to execute: <strong><c:out value="${propertiesBean.properties['Nolio.depStageToExecute']}"/></strong>
</div>
