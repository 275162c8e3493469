<%-- The plugin page; Controller puts the plugin's name in the model. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>${name}</title></head>
<body>
<h1>${name}</h1>
<p>Runs a deployment plan on an RA server from a build step.</p>
</body>
</html>
