package tools.techno.bassbooster.adsplashexit.model;

/**
 * One app of the "more apps" grid: its name and its store link.
 */
public class AppList {

    private final String name;
    private final String link;

    public AppList(String name, String link) {
        this.name = name;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
