/*
 * Plain holder for one module entry parsed by ConfigLoader: its name, icon file name, url, type,
 * and CSS and JavaScript snippets. ConfigLoader keys modules by url, and the text fields other
 * than the icon may be null when their JSON value was missing.
 */
package com.cyvotia.app120673.config;

public final class ModuleConfig
{
	private String name;
	private String iconName;
    private String url;
    private String type;
    private String cssSnippet;
    private String jsSnippet;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getIconName() { return iconName; }
    public void setIconName(String iconName){ this.iconName = iconName; }

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    public String getCssSnippet() { return cssSnippet; }
    public void setCssSnippet(String cssSnippet) { this.cssSnippet = cssSnippet; }

    public String getJsSnippet() { return jsSnippet; }
    public void setJsSnippet(String jsSnippet) { this.jsSnippet = jsSnippet; }
}
