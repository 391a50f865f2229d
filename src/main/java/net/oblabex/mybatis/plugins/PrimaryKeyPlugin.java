package net.oblabex.mybatis.plugins;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import net.oblabex.mybatis.util.PluginUtils;

import org.mybatis.generator.api.IntrospectedColumn;
import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.PluginAdapter;
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType;
import org.mybatis.generator.api.dom.java.Interface;
import org.mybatis.generator.api.dom.java.JavaVisibility;
import org.mybatis.generator.api.dom.java.Method;
import org.mybatis.generator.api.dom.java.Parameter;
import org.mybatis.generator.internal.util.JavaBeansUtil;

/**
 * 自增主键插件(只支持单主键)
 *
 */
public class PrimaryKeyPlugin extends PluginAdapter {

    /**
     * 无需额外配置，总是有效
     * @param warnings the warnings
     * @return true
     */
    @Override
    public boolean validate(List<String> warnings) {
        return true;
    }

    @Override
    public boolean clientBasicInsertMethodGenerated(Method method, Interface interfaze, IntrospectedTable introspectedTable) {
        interfaze.addImportedType(new FullyQualifiedJavaType("org.apache.ibatis.annotations.Options"));
        IntrospectedColumn keyColumn = PluginUtils.getAutoIncrementPrimaryKeyColumn(introspectedTable);
        if (Objects.nonNull(keyColumn)) {
            String property = keyColumn.getActualColumnName();
            method.addAnnotation("@Options(useGeneratedKeys = true,keyProperty = \"record." + JavaBeansUtil.getCamelCaseString(property, false) + "\",keyColumn = \"" + property + "\")");
        }
        return true;
    }

    @Override
    public boolean clientGenerated(Interface interfaze, IntrospectedTable introspectedTable) {
        // 没有自增主键时不处理
        IntrospectedColumn keyColumn = PluginUtils.getAutoIncrementPrimaryKeyColumn(introspectedTable);
        if(Objects.isNull(keyColumn)){
            return true;
        }
        String property = keyColumn.getActualColumnName();
        String keyProperty = JavaBeansUtil.getCamelCaseString(property, false) ;
        interfazeImports(interfaze);
        addMethodInsertMultipleWithGeneratedKeys(interfaze, introspectedTable,keyProperty);
        addMethodInsertMultipleWithGeneratedKeysDefault(interfaze,introspectedTable);
        insertMultipleWithGeneratedKeys(interfaze,introspectedTable);
        return true;
    }

    public void interfazeImports(Interface interfaze){
        interfaze.addImportedType(new FullyQualifiedJavaType("org.apache.ibatis.annotations.Insert"));
        interfaze.addImportedType(new FullyQualifiedJavaType("org.apache.ibatis.annotations.Param"));
    }

    public void addMethodInsertMultipleWithGeneratedKeys(Interface interfaze, IntrospectedTable introspectedTable,String keyProperty){
        Method method = new Method("insertMultipleWithGeneratedKeys");
        method.addAnnotation("@Generated(\"org.mybatis.generator.api.MyBatisGenerator\")");
        method.addAnnotation("@Options(useGeneratedKeys=true, keyProperty=\"records." + keyProperty + "\")");
        method.addAnnotation("@Insert({\"${insertStatement}\"})");
        Parameter parameter = new Parameter(FullyQualifiedJavaType.getStringInstance(), "statement");
        parameter.addAnnotation("@Param(\"insertStatement\")");
        method.addParameter(parameter);
        FullyQualifiedJavaType parameterType = FullyQualifiedJavaType.getNewListInstance();
        parameterType.addTypeArgument(new FullyQualifiedJavaType(introspectedTable.getBaseRecordType()));
        Parameter records = new Parameter(parameterType, "records");
        records.addAnnotation(" @Param(\"records\")");
        method.addParameter(records);
        method.setReturnType(FullyQualifiedJavaType.getIntInstance());
        method.setVisibility(JavaVisibility.DEFAULT);
        method.setAbstract(true);
        interfaze.addMethod(method);
    }

    public void addMethodInsertMultipleWithGeneratedKeysDefault(Interface interfaze, IntrospectedTable introspectedTable ){
        Method method = new Method("insertMultipleWithGeneratedKeys");
        method.addAnnotation("@Generated(\"org.mybatis.generator.api.MyBatisGenerator\")");
        // param
        FullyQualifiedJavaType parameterType = new FullyQualifiedJavaType("org.mybatis.dynamic.sql.insert.render.MultiRowInsertStatementProvider");
        FullyQualifiedJavaType type = new FullyQualifiedJavaType(introspectedTable.getBaseRecordType());
        parameterType.addTypeArgument(type);
        method.addParameter(new Parameter(parameterType, "multiInsert"));
        method.setDefault(true);
        method.addBodyLine("return insertMultipleWithGeneratedKeys(multiInsert.getInsertStatement(), multiInsert.getRecords());");
        method.setReturnType(FullyQualifiedJavaType.getIntInstance());
        interfaze.addMethod(method);
    }
    public void insertMultipleWithGeneratedKeys(Interface interfaze, IntrospectedTable introspectedTable){
        Method method = new Method("insertMultipleWithGeneratedKeys");
        method.addAnnotation("@Generated(\"org.mybatis.generator.api.MyBatisGenerator\")");
        // param
        FullyQualifiedJavaType parameterType = new FullyQualifiedJavaType("java.util.Collection");
        FullyQualifiedJavaType type = new FullyQualifiedJavaType(introspectedTable.getBaseRecordType());
        parameterType.addTypeArgument(type);
        method.addParameter(new Parameter(parameterType, "records"));
        method.setDefault(true);
        Collection<String> bodyLines = new ArrayList<>();
        String tableName = introspectedTable.getFullyQualifiedTableNameAtRuntime();
        String camelCaseString = JavaBeansUtil.getCamelCaseString(tableName, false) ;
        bodyLines.add(" return MyBatis3Utils.insertMultiple(this::insertMultipleWithGeneratedKeys, records, " + camelCaseString + ", c ->");

        List<IntrospectedColumn> allColumns = introspectedTable.getAllColumns();
        for (int i = 0; i <allColumns.size() ; i++) {
            String actualColumnName = allColumns.get(i).getActualColumnName();
            String columnName = JavaBeansUtil.getCamelCaseString(actualColumnName, false) ;
            if(i ==0 ){
                bodyLines.add("                c.map(" + columnName + ").toProperty(\"" + columnName + "\")");
            }else{
                bodyLines.add("                .map(" + columnName + ").toProperty(\"" + columnName + "\")");
            }
        }
        bodyLines.add("   );");
        method.addBodyLines(bodyLines);
        method.setReturnType(FullyQualifiedJavaType.getIntInstance());
        interfaze.addMethod(method);
    }
}
