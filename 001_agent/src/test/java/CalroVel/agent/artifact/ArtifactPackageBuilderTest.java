/*
 * Tests the artifact package builder end to end: the XML is parsed back and each element is
 * rendered as compact text, so tag names, nesting and child order are all checked. One test builds
 * a package holding one version for each fetch type, created through the factory. Another test
 * confirms that a missing required value throws RAPluginException before the parent element is
 * touched. The last confirms that a non-numeric SSH port is rejected as soon as the object is
 * built.
 */
package CalroVel.agent.artifact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import CalroVel.agent.RAPluginException;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class ArtifactPackageBuilderTest {

    /** The element as Tag[child=text, ...], nested children written the same way. */
    private static String describe(Element element) {
        List<String> children = new ArrayList<String>();
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                Element child = (Element) node;
                // An element with any descendant element is rendered recursively; a leaf is
                // rendered as tag=text.
                children.add(child.getElementsByTagName("*").getLength() > 0 ? describe(child)
                        : child.getTagName() + "=" + child.getTextContent());
            }
        }
        // List.toString supplies the brackets and the ", " separators, giving for example
        // FTPArtifact[filePath=/pub/shop.war, ftpPort=21, ...].
        return element.getTagName() + children;
    }

    @Test
    public void packageHoldsAnArtifactVersionOfEverySource() throws Exception {
        ArtifactPackageBuilder builder = new ArtifactPackageBuilder();
        builder.setPackageName("Package-7");
        builder.setPackageDescription("all sources");
        // Values are passed in each constructor's parameter order, which follows the tag order.
        // The empty and null HTTP values and the empty third Repository value are expected to be
        // absent from the output.
        ArtifactFetchMethod[] methods = {
            ArtifactFetchMethodFactory.getArtifact(ArtifactFetchType.FTP, "/pub/shop.war", "21", "ftp.host", "pw", "true", "30", "user"),
            ArtifactFetchMethodFactory.getArtifact(ArtifactFetchType.HTTP, "shop.war", "", "http://web/x", null),
            ArtifactFetchMethodFactory.getArtifact(ArtifactFetchType.SSH, "/srv/shop.war", "ssh.host", "/keys/ks", "kspw", "pw", "2222", "user"),
            ArtifactFetchMethodFactory.getArtifact(ArtifactFetchType.SVN, "true", "schema.sql", "pw", "1042", "svn://svn/trunk", "user"),
            ArtifactFetchMethodFactory.getArtifact(ArtifactFetchType.LOCAL_FILE, "/tmp/shop.war"),
            ArtifactFetchMethodFactory.getArtifact(ArtifactFetchType.REMOTE_FILE, "//share/shop.war", "pw", "user"),
            ArtifactFetchMethodFactory.getArtifact(ArtifactFetchType.REPOSITORY, "shop", "1.0", "", "org.shop", "pw", "http://repo", "war", "user"),
            ArtifactFetchMethodFactory.getArtifact(ArtifactFetchType.TFS, "shop.war", "Coll", "pw", "$/shop", "/usr/bin/tf", "http://tfs", "C42", "user"),
        };
        // The empty retrievalAgentGroupName here, and the null agent name and empty description
        // below, are all missing from the expected strings, so null and empty values are omitted.
        builder.addArtifactVersion("1.0.7", "web", "WAR", "shop-web", "agent01", "", true, false, methods[0]);
        for (int i = 1; i < methods.length; i++) {
            builder.addArtifactVersion("v" + i, "", "T", "D", null, "group" + i, false, true, methods[i]);
        }

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(builder.buildxml())));
        Element root = doc.getDocumentElement();
        // The test parser is not namespace-aware by default, so xmlns can be read back as an
        // ordinary attribute.
        assertEquals("http://www.example.org/ArtifactPackage", root.getAttribute("xmlns"));
        List<String> versions = new ArrayList<String>();
        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            // Every child node is recorded, including any text node, so whitespace between
            // elements would add "#text" entries and break the count below.
            versions.add(node.getNodeName().equals("artifactVersion") ? describe((Element) node) : node.getNodeName() + "=" + node.getTextContent());
        }
        assertEquals("name=Package-7", versions.get(0));
        assertEquals("description=all sources", versions.get(1));
        assertEquals("artifactVersion[name=1.0.7, description=web, artifactTypeName=WAR, artifactDefinitionName=shop-web, "
                + "retrievalAgentName=agent01, storeInRepository=true, validateMD5=false, FTPArtifact[filePath=/pub/shop.war, "
                + "ftpPort=21, hostname=ftp.host, password=pw, securedConn=true, timeout=30, username=user]]", versions.get(2));
        // %d is filled with the version index, matching the "group" + i passed above.
        String head = "artifactTypeName=T, artifactDefinitionName=D, retrievalAgentGroupName=group%d, storeInRepository=false, validateMD5=true, ";
        String[] fetch = {
            "HTTPArtifact[artifactFileName=shop.war, url=http://web/x]",
            "SSHArtifact[filePath=/srv/shop.war, hostname=ssh.host, keystoreFile=/keys/ks, keystorePassword=kspw, password=pw, sshPort=2222, username=user]",
            "SVNArtifact[allowUnversioned=true, artifactFileName=schema.sql, password=pw, revisionNumber=1042, serverUrl=svn://svn/trunk, username=user]",
            "LocalFileArtifact[filePath=/tmp/shop.war]",
            "RemoteFileArtifact[filePath=//share/shop.war, password=pw, username=user]",
            "RepositoryArtifact[artifactId=shop, artifactVersion=1.0, groupId=org.shop, password=pw, repositoryUrl=http://repo, type=war, username=user]",
            "TFSArtifact[artifactFileName=shop.war, collectionName=Coll, password=pw, targetItem=$/shop, tfsCommandLinePath=/usr/bin/tf, tfsUrl=http://tfs, tfsVersion=C42, username=user]",
        };
        // 2 header entries (name, description) plus the FTP version plus 7 more gives 10.
        assertEquals(2 + 1 + fetch.length, versions.size());
        for (int i = 1; i <= fetch.length; i++) {
            // Index 2 + i skips name, description and the FTP version at index 2.
            assertEquals("artifactVersion[name=v" + i + ", " + String.format(head, i) + fetch[i - 1] + "]", versions.get(2 + i));
        }
    }

    @Test
    public void aMissingRequiredValueThrowsAndAttachesNothing() throws Exception {
        // Each case blanks exactly one required field with null or an empty string and keeps the
        // other required fields valid.
        Object[][] cases = {
            {ArtifactFetchType.SSH, new String[] {"", "ssh.host", null, null, null, null, null}},
            {ArtifactFetchType.SSH, new String[] {"/srv/shop.war", null, null, null, null, null, null}},
            {ArtifactFetchType.SVN, new String[] {"false", "", null, "1", "svn://s", null}},
            {ArtifactFetchType.SVN, new String[] {"false", "f.sql", null, "", "svn://s", null}},
            {ArtifactFetchType.SVN, new String[] {"false", "f.sql", null, "1", null, null}},
            {ArtifactFetchType.TFS, new String[] {"", "C", null, null, "tf", "http://tfs", null, null}},
            {ArtifactFetchType.TFS, new String[] {"a.war", "", null, null, "tf", "http://tfs", null, null}},
            {ArtifactFetchType.TFS, new String[] {"a.war", "C", null, null, null, "http://tfs", null, null}},
            {ArtifactFetchType.TFS, new String[] {"a.war", "C", null, null, "tf", "", null, null}},
        };
        for (Object[] c : cases) {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element parent = doc.createElement("artifactVersion");
            try {
                // The String[] cast is passed as the varargs array itself, so the values land in
                // constructor order.
                ArtifactFetchMethodFactory.getArtifact((ArtifactFetchType) c[0], (String[]) c[1]).toXml(doc, parent);
                fail("no error for " + c[0]);
            } catch (RAPluginException expected) {
                // An empty parent shows that validation ran before the fetch element was appended.
                assertFalse(parent.hasChildNodes());
            }
        }
    }

    @Test
    public void aNonNumericSshPortThrows() {
        try {
            // "22a" fails Integer.parseInt inside the SSH constructor, so the factory call itself
            // throws a plain Exception before toXml is ever reached.
            ArtifactFetchMethodFactory.getArtifact(ArtifactFetchType.SSH, "/f", "h", null, null, null, "22a", null);
            fail();
        } catch (Exception expected) {
            assertEquals("sshPort should be valid integer", expected.getMessage());
        }
    }
}
