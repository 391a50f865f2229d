package net.oblabex.mybatis.plugins;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mybatis.generator.api.MyBatisGenerator;
import org.mybatis.generator.config.Configuration;
import org.mybatis.generator.config.xml.ConfigurationParser;
import org.mybatis.generator.internal.DefaultShellCallback;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * The plugin in its host: MyBatis Generator (MyBatis3DynamicSql) reads two tables of an in-memory
 * H2 database, one with an auto-increment primary key and one whose key is not generated.
 */
public class PrimaryKeyPluginTest {
    private static final String URL = "jdbc:h2:mem:mbgplugin;DB_CLOSE_DELAY=-1";

    @ClassRule
    public static final TemporaryFolder OUT = new TemporaryFolder();

    private static Connection db;
    private static final List<String> warnings = new ArrayList<>();

    @BeforeClass
    public static void generate() throws Exception {
        db = DriverManager.getConnection(URL, "sa", "");
        try (Statement st = db.createStatement()) {
            st.execute("CREATE TABLE shop_order (id BIGINT AUTO_INCREMENT PRIMARY KEY, order_no VARCHAR(32), amount INT)");
            st.execute("CREATE TABLE shop_tag (code VARCHAR(16) PRIMARY KEY, name VARCHAR(32))");
        }
        String dir = OUT.getRoot().getAbsolutePath();
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE generatorConfiguration PUBLIC \"-//mybatis.org//DTD MyBatis Generator Configuration 1.0//EN\""
                + " \"http://mybatis.org/dtd/mybatis-generator-config_1_0.dtd\">\n"
                + "<generatorConfiguration><context id=\"h2\" targetRuntime=\"MyBatis3DynamicSql\">"
                + "<plugin type=\"net.oblabex.mybatis.plugins.PrimaryKeyPlugin\"/>"
                + "<jdbcConnection driverClass=\"org.h2.Driver\" connectionURL=\"" + URL + "\" userId=\"sa\" password=\"\"/>"
                + "<javaModelGenerator targetPackage=\"demo.model\" targetProject=\"" + dir + "\"/>"
                + "<javaClientGenerator targetPackage=\"demo.mapper\" targetProject=\"" + dir + "\"/>"
                + "<table tableName=\"shop_order\"/><table tableName=\"shop_tag\"/>"
                + "</context></generatorConfiguration>";
        Configuration config = new ConfigurationParser(warnings)
                .parseConfiguration(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        new MyBatisGenerator(config, new DefaultShellCallback(true), warnings).generate(null);
    }

    @AfterClass
    public static void closeDb() throws Exception {
        db.close();
    }

    private static String mapper(String name) throws Exception {
        File file = new File(OUT.getRoot(), "demo/mapper/" + name + ".java");
        assertTrue("generated " + file + ", warnings " + warnings, file.isFile());
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void autoIncrementKeyGetsGeneratedKeys() throws Exception {
        String text = mapper("ShopOrderMapper");
        assertTrue(text, text.matches("(?s).*@Options\\(useGeneratedKeys = true,keyProperty = \"record\\.id\",keyColumn = \"ID\"\\)"
                + "\\s*int insert\\(InsertStatementProvider<ShopOrder> insertStatement\\);.*"));
        assertTrue(text, text.matches("(?s).*@Options\\(useGeneratedKeys=true, keyProperty=\"records\\.id\"\\)\\s*"
                + "@Insert\\(\\{\"\\$\\{insertStatement\\}\"\\}\\)\\s*"
                + "int insertMultipleWithGeneratedKeys\\(@Param\\(\"insertStatement\"\\) String statement,\\s*"
                + "@Param\\(\"records\"\\) List<ShopOrder> records\\);.*"));
        assertTrue(text, text.contains("default int insertMultipleWithGeneratedKeys(MultiRowInsertStatementProvider<ShopOrder> multiInsert) {"));
        assertTrue(text, text.contains("return insertMultipleWithGeneratedKeys(multiInsert.getInsertStatement(), multiInsert.getRecords());"));
        assertTrue(text, text.contains("default int insertMultipleWithGeneratedKeys(Collection<ShopOrder> records) {"));
        assertTrue(text, text.matches("(?s).*return MyBatis3Utils\\.insertMultiple\\(this::insertMultipleWithGeneratedKeys, records, shopOrder, c ->\\s*"
                + "c\\.map\\(id\\)\\.toProperty\\(\"id\"\\)\\s*\\.map\\(orderNo\\)\\.toProperty\\(\"orderNo\"\\)\\s*"
                + "\\.map\\(amount\\)\\.toProperty\\(\"amount\"\\)\\s*\\);.*"));
        assertTrue(text, text.contains("import org.apache.ibatis.annotations.Insert;"));
        assertTrue(text, text.contains("import org.apache.ibatis.annotations.Param;"));
    }

    @Test
    public void tableWithoutAutoIncrementKeyGetsNone() throws Exception {
        String text = mapper("ShopTagMapper");
        assertTrue(text, text.contains("int insert(InsertStatementProvider<ShopTag> insertStatement);"));
        assertFalse(text, text.contains("@Options"));
        assertFalse(text, text.contains("insertMultipleWithGeneratedKeys"));
    }
}
