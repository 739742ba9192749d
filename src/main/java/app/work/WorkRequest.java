package app.work;

import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.workers.DiagnosticsWorker;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Packages information about a unit of work: its id, spec and tags.
 */
public abstract class WorkRequest {

    public UUID id;
    public WorkSpec workSpec;
    public Set<String> tags;

    /**
     * @param id       The {@link UUID} for this {@link WorkRequest}
     * @param workSpec The spec for this {@link WorkRequest}
     * @param tags     A set of tags for this {@link WorkRequest}
     */
    public WorkRequest(UUID id, WorkSpec workSpec, HashSet tags) {
        // The spec and the tag set are stored by reference, not copied.
        this.id = id;
        this.workSpec = workSpec;
        this.tags = tags;
    }

    /**
     * Helper class to build {@link WorkRequest}s.
     *
     * @param <B> The concrete builder type.
     * @param <W> The type of WorkRequest.
     */
    public abstract static class WorkRequestBuilder<B extends WorkRequestBuilder<?, ?>, W extends WorkRequest> {

        public UUID id;
        public WorkSpec workSpec;
        /**
         * Tags for the {@link WorkRequest}.
         */
        public HashSet tags;

        /**
         * Every builder gets a random id, a spec keyed by that id's string and naming
         * DiagnosticsWorker, and that class name as a tag.
         */
        public WorkRequestBuilder() {
            tags = new HashSet();
            id = UUID.randomUUID();
            workSpec = new WorkSpec(id.toString(), DiagnosticsWorker.class.getName());
            tags.add(DiagnosticsWorker.class.getName());
        }
    }
}
